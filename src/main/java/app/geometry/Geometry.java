/*
 * Drawable wrapper created with no wrapped drawable, holding two constants; cos45Degrees is about
 * 0.7071.
 */
package app.geometry;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

public class Geometry extends DrawableWrapper {

    public static final int zeroValue = 0;
    public static final double cos45Degrees = Math.cos(Math.toRadians(45.0));

    protected Geometry() {
        super(null);
    }
}
