// Stands in for the chart library: the line series of a line chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineData extends BarLineScatterCandleBubbleData<ILineDataSet> {
    public LineData(ILineDataSet... sets) {
        for (ILineDataSet set : sets)
            addDataSet(set);
    }
}
