// Stands in for the chart library: the bar series of a bar chart and the bars' width.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Bars are 0.8 x units wide by default here; the library's default is 0.85.
 */
public class BarData extends BarLineScatterCandleBubbleData<IBarDataSet> {
    /** Bar width in x units. */
    public float barWidth = 0.8f;

    public BarData(List<IBarDataSet> sets) {
        for (IBarDataSet set : sets)
            addDataSet(set);
    }
}
