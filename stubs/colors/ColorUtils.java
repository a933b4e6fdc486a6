// Stand-in for the map renderer's colour helper.
package colors;

import android.graphics.Color;

public class ColorUtils {
    /** the colour with its alpha multiplied by alpha */
    public static int fade(int color, float alpha) {
        return (int) (Color.alpha(color) * alpha) << 24 | color & 0xffffff;
    }
}
