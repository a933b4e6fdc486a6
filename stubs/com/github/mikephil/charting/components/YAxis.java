// Stands in for the chart library: a y axis, labelled at the left or right of a chart, with an optional zero line.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {
    /** The y axis a data set is scaled by. */
    public enum AxisDependency { LEFT, RIGHT }

    /** Draw a line at zero, in colour zeroLineColor, zeroLineWidth pixels wide. */
    public boolean drawZeroLine;
    public int zeroLineColor = Color.GRAY;
    public float zeroLineWidth = 1f;
}
