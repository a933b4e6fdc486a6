// Stands in for the chart library: a value of a data set, with an optional attached object and icon.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class BaseEntry {
    public final float x, y;
    /** Any object the caller attaches. */
    public Object data;
    /** Icon drawn at the value. */
    public Drawable icon;

    public BaseEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
