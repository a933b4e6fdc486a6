// Stands in for the chart library: a series drawn as bars, coloured per entry.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet implements IBarDataSet {
    /** Bar shadow flag and bar border width, which the callers switch off; this stand-in draws neither. */
    public boolean drawBarShadow;
    public float barBorderWidth;

    public BarDataSet(List<? extends BaseEntry> entries, String label) {
        super(entries, label);
    }
}
