// Stands in for the chart library: a chart that draws each data set as bars from zero.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BaseEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.utils.Transformer;

/**
 * Fills one plain rectangle per entry from zero, clamped into the axis range; the library also
 * draws value labels and stacked segments.
 */
public class BarChart extends Chart {
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSets(Canvas canvas) {
        float half = barWidth() / 2;
        for (Object o : data.sets) {
            DataSet set = (DataSet) o;
            Transformer t = transformer(set);
            YAxis axis = axis(set);
            float base = t.y(Math.max(axis.lo, Math.min(0, axis.hi)));
            for (int i = 0; i < set.entries.size(); i++) {
                BaseEntry e = set.entries.get(i);
                fill.setColor(set.color(i));
                canvas.drawRect(t.x(e.x - half), Math.min(t.y(e.y), base), t.x(e.x + half), Math.max(t.y(e.y), base), fill);
            }
        }
    }
}
