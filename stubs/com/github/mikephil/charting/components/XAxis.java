// Stands in for the chart library: the x axis, labelled below a chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
