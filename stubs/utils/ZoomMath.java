// Stand-in for the map renderer's math helper.
package utils;

public class ZoomMath {
    /** 2 to the power of the zoom level difference */
    public static float factor(int zoomDiff) {
        return Math.scalb(1f, zoomDiff);
    }
}
