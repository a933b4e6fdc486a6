// Stands in for the chart library: maps values of an x axis and a y axis to pixels of a chart's content area.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {
    private float x0, xs, y0, ys;

    /** Maps xLo..xHi onto the area's width and yLo..yHi onto its height, y growing upwards. */
    public void set(float xLo, float xHi, float yLo, float yHi, RectF area) {
        xs = area.width() / (xHi - xLo);
        x0 = area.left - xLo * xs;
        ys = -area.height() / (yHi - yLo);
        y0 = area.bottom - yLo * ys;
    }

    public float x(float value) {
        return x0 + value * xs;
    }

    public float y(float value) {
        return y0 + value * ys;
    }
}
