// Stands in for the chart library: a part of a chart (axis, legend, description) that can be hidden.
package c1;

import android.graphics.Color;

public class b_2 {
    /** Whether the part is drawn. */
    public boolean a = true;
    /** Colour of its text. */
    public int e = Color.DKGRAY;
}
