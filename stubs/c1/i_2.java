// Stands in for the chart library: a y axis, labelled at the left or right of a chart, with an optional zero line.
package c1;

import android.graphics.Color;

public class i_2 extends c1.a_2 {
    /** The y axis a data set is scaled by. */
    public enum a_2 { LEFT, RIGHT }

    /** Draw a line at zero, in colour F, G pixels wide. */
    public boolean E;
    public int F = Color.GRAY;
    public float G = 1f;
}
