package app.geometry;

import e.d_2;

/**
 * Holds shared constants; construction passes null to the parent.
 */
public class Geometry extends d_2 {

    public static final int zeroValue = 0;
    /**
     * About 0.7071.
     */
    public static final double cos45Degrees = Math.cos(Math.toRadians(45.0));

    protected Geometry() {
        super(null);
    }
}
