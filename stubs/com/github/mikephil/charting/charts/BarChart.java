// Stands in for the chart library: a chart that draws each data set as bars from zero.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import c1.i_2;

import d1.e_2;
import d1.g_2;

import l1.f_2;

public class BarChart extends Chart {
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSets(Canvas canvas) {
        float half = barWidth() / 2;
        for (Object o : c_4.sets) {
            e_2 set = (e_2) o;
            f_2 t = transformer(set);
            i_2 axis = axis(set);
            float base = t.y(Math.max(axis.lo, Math.min(0, axis.hi)));
            for (int i = 0; i < set.entries.size(); i++) {
                g_2 e = set.entries.get(i);
                fill.setColor(set.color(i));
                canvas.drawRect(t.x(e.x - half), Math.min(t.y(e.y), base), t.x(e.x + half), Math.max(t.y(e.y), base), fill);
            }
        }
    }
}
