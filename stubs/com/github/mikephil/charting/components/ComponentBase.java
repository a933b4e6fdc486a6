// Stands in for the chart library: a part of a chart (axis, legend, description) that can be hidden.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Text colour defaults to dark grey here; the library's default is black.
 */
public class ComponentBase {
    /** Whether the part is drawn. */
    public boolean enabled = true;
    /** Colour of its text. */
    public int textColor = Color.DKGRAY;
}
