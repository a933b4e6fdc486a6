// Stands in for the chart library: the description written in a chart's lower right corner.
package com.github.mikephil.charting.components;

/**
 * The text is empty by default here; the library's default is "Description Label".
 */
public class Description extends ComponentBase {
    /** The text; an empty one is not drawn. */
    public String text = "";
}
