// Stands in for the chart library: an axis with its range, labels, grid lines and label formatter.
package c1;

import e1.e_2;

public class a_2 extends b_2 {
    /** Draw grid lines at the labels. */
    public boolean q = true;
    /** Draw the labels. */
    public boolean s = true;
    /** Keep the label step a multiple of the granularity. */
    public boolean p;
    /** Formats the labels. */
    public e_2 f = new e_2();
    /** Least (D) and most (n) number of labels. */
    public int D = 2, n = 6;
    /** Fixed minimum and maximum (NaN: taken from the data), and the granularity. */
    public float min = Float.NaN, max = Float.NaN, granularity = 1;
    /** The range shown, set by the chart before it draws. */
    public float lo, hi;

    public void f(float minimum) {
        min = minimum;
    }

    public void e(float maximum) {
        max = maximum;
    }

    public void g(float granularity) {
        this.granularity = granularity;
        p = true;
    }

    /** Sets the formatter; null restores the plain number formatter. */
    public void h(e_2 formatter) {
        f = formatter != null ? formatter : new e_2();
    }

    /** Shows the fixed bounds where set, else the data's range (0 to 1 without data). */
    public void fit(float dataMin, float dataMax) {
        if (dataMin > dataMax) {
            dataMin = 0;
            dataMax = 1;
        }
        lo = Float.isNaN(min) ? dataMin : min;
        hi = Float.isNaN(max) ? dataMax : max;
        if (!(hi > lo))
            hi = lo + 1;
    }

    /** Label values: a round step (in granularity units when p) giving at most n labels, at least D. */
    public float[] ticks() {
        float range = hi - lo, g = p && granularity > 0 ? granularity : 1, step = range / Math.max(1, n - 1) / g;
        float unit = (float) Math.pow(10, Math.floor(Math.log10(step))), r = step / unit;
        step = Math.min((r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10) * unit * g, range / Math.max(1, D - 1));
        if (p && granularity > 0)
            step = (float) Math.ceil(step / g - 1e-3) * g;
        float first = (float) Math.ceil(lo / step) * step;
        float[] ticks = new float[(int) Math.max(0, Math.min(50, Math.floor((hi - first) / step + 1e-3) + 1))];
        for (int i = 0; i < ticks.length; i++)
            ticks[i] = first + i * step;
        return ticks;
    }
}
