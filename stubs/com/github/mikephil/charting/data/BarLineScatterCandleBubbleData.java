// Stands in for the chart library: data of a chart with an x axis and y axes.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class BarLineScatterCandleBubbleData<T extends IDataSet> extends ChartData<T> {
}
