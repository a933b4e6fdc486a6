// Stands in for the chart library: the data sets of a chart with their combined range.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends IDataSet> {
    public final List<T> sets = new ArrayList<>();
    /** Combined range of the sets. */
    public float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;

    /** Adds a data set and widens the combined range by it. */
    public void addDataSet(T set) {
        DataSet s = (DataSet) set;
        s.calcMinMax();
        sets.add(set);
        xMin = Math.min(xMin, s.xMin);
        xMax = Math.max(xMax, s.xMax);
        yMin = Math.min(yMin, s.yMin);
        yMax = Math.max(yMax, s.yMax);
    }

    /** The data set at the index, or null. */
    public T getDataSetByIndex(int index) {
        return index >= 0 && index < sets.size() ? sets.get(index) : null;
    }

    /** Switches the writing of values on or off for every set. */
    public void setDrawValues(boolean draw) {
        for (T set : sets)
            ((DataSet) set).drawValues = draw;
    }
}
