// Stands in for the chart library: a data set's value range.
package com.github.mikephil.charting.interfaces.datasets;

public interface IDataSet {
    /** Computes the minimum and maximum of the entries. */
    void calcMinMax();

    /** The smallest y. */
    float getYMin();

    /** The largest y. */
    float getYMax();
}
