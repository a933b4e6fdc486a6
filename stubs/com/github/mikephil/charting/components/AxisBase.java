// Stands in for the chart library: an axis with its range, labels, grid lines and label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase extends ComponentBase {
    /** Draw grid lines at the labels. */
    public boolean drawGridLines = true;
    /** Draw the labels. */
    public boolean drawLabels = true;
    /** Keep the label step a multiple of the granularity. */
    public boolean granularityEnabled;
    /** Formats the labels. */
    public ValueFormatter valueFormatter = new ValueFormatter();
    /** Least (axisMinLabels) and most (labelCount) number of labels. */
    public int axisMinLabels = 2, labelCount = 6;
    /** Fixed minimum and maximum (NaN: taken from the data), and the granularity. */
    public float min = Float.NaN, max = Float.NaN, granularity = 1;
    /** The range shown, set by the chart before it draws. */
    public float lo, hi;

    public void setAxisMinimum(float minimum) {
        min = minimum;
    }

    public void setAxisMaximum(float maximum) {
        max = maximum;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    /** Sets the formatter; null restores the plain number formatter. */
    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter != null ? formatter : new ValueFormatter();
    }

    /** Shows the fixed bounds where set, else the data's range (0 to 1 without data). */
    public void fit(float dataMin, float dataMax) {
        if (dataMin > dataMax) {
            dataMin = 0;
            dataMax = 1;
        }
        lo = Float.isNaN(min) ? dataMin : min;
        hi = Float.isNaN(max) ? dataMax : max;
        // An empty range becomes lo to lo + 1 here, while the library widens it by 1 on each side.
        if (!(hi > lo))
            hi = lo + 1;
    }

    /** Label values: a round step (in granularity units when granularityEnabled) giving at most labelCount labels, at least axisMinLabels. */
    public float[] ticks() {
        float range = hi - lo, g = granularityEnabled && granularity > 0 ? granularity : 1, step = range / Math.max(1, labelCount - 1) / g;
        float unit = (float) Math.pow(10, Math.floor(Math.log10(step))), r = step / unit;
        step = Math.min((r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10) * unit * g, range / Math.max(1, axisMinLabels - 1));
        if (granularityEnabled && granularity > 0)
            step = (float) Math.ceil(step / g - 1e-3) * g;
        float first = (float) Math.ceil(lo / step) * step;
        float[] ticks = new float[(int) Math.max(0, Math.min(50, Math.floor((hi - first) / step + 1e-3) + 1))];
        for (int i = 0; i < ticks.length; i++)
            ticks[i] = first + i * step;
        return ticks;
    }
}
