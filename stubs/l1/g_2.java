// Stands in for the chart library's helpers: dp to pixels.
package l1;

import android.content.res.Resources;

public class g_2 {
    public static float d(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
