// Stands in for the chart library: a point of a line.
package com.github.mikephil.charting.data;

public class Entry extends BaseEntry {
    public Entry(float x, float y) {
        super(x, y);
    }
}
