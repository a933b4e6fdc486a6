// Stands in for the chart library: a highlighted value, by its x and data set index.
package com.github.mikephil.charting.highlight;

public class Highlight {
    public final float x;
    public final int dataSet;

    /**
     * The stack index is dropped here, unlike the library, whose Highlight keeps it.
     */
    public Highlight(float x, int dataSet, int stack) {
        this.x = x;
        this.dataSet = dataSet;
    }
}
