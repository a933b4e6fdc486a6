// Stands in for the chart library: a value of a data set, with an optional attached object and icon.
package d1;

import android.graphics.drawable.Drawable;

public class g_2 {
    public final float x, y;
    /** Any object the caller attaches. */
    public Object c_4;
    /** Icon drawn at the value. */
    public Drawable d;

    public g_2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
