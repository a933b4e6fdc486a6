// Stand-in for the map renderer's screen settings: the display's density scale.
package graphics;

import android.content.res.Resources;

public class Screen {
    public static float getScale() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
