// Stands in for the chart library: a series drawn as a line, optionally filled towards a level.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet implements ILineDataSet {
    /** Line width in dp. */
    public float lineWidth = 1f;
    /** Fill between the line and the fill level, in colour fillColor. */
    public boolean drawFilled;
    public int fillColor = Color.DKGRAY;
    /** Drawing mode as the callers number it (1 or 3); this stand-in draws every mode as straight segments. */
    public int mode = 1;
    /** Draw a circle at each value. */
    public boolean drawCircles = true;
    /** Gives the fill level; null fills to the bottom of the axis. */
    public IFillFormatter fillFormatter;

    public LineDataSet(List<? extends BaseEntry> entries, String label) {
        super(entries, label);
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }
}
