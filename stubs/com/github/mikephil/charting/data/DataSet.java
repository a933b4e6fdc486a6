// Stands in for the chart library: the entries of one series, their range and their colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataSet implements IDataSet {
    public final List<? extends BaseEntry> entries;
    /** Colours, taken by the entries in turn. */
    public List<Integer> colors = new ArrayList<>(Collections.singletonList(Color.DKGRAY));
    /** Label shown in the legend. */
    public String label;
    /** The y axis the series is scaled by. */
    public YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    /** Whether its values can be highlighted. */
    public boolean highlightEnabled = true;
    /** Whether the values are written at the entries; this stand-in writes none. */
    public boolean drawValues = true;
    /** Range of the finite entries. */
    public float xMin, xMax, yMin, yMax;

    public DataSet(List<? extends BaseEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
        calcMinMax();
    }

    @Override
    public void calcMinMax() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (BaseEntry entry : entries) {
            if (!Float.isFinite(entry.x) || !Float.isFinite(entry.y))
                continue;
            xMin = Math.min(xMin, entry.x);
            xMax = Math.max(xMax, entry.x);
            yMin = Math.min(yMin, entry.y);
            yMax = Math.max(yMax, entry.y);
        }
    }

    @Override
    public float getYMin() {
        return yMin;
    }

    @Override
    public float getYMax() {
        return yMax;
    }

    /** Draws every entry in one colour. */
    public void setColor(int color) {
        colors = new ArrayList<>(Collections.singletonList(color));
    }

    /** The colour of entry i. */
    public int color(int i) {
        return colors == null || colors.isEmpty() ? Color.DKGRAY : colors.get(i % colors.size());
    }
}
