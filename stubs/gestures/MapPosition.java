// Stand-in for the map renderer's map position (Web Mercator centre and scale) with the map's gesture switches.
package gestures;

import core.TileConfig;
import geo.BoundingBox;

public class MapPosition {
    /** centre, 0..1 from west to east and from north to south */
    public double x = 0.5;
    public double y = 0.5;
    /** the world is TileConfig.size * scale pixels wide */
    public double scale = 1;
    public int zoomLevel;
    public boolean rotationEnabled = true;
    public boolean tiltEnabled = true;

    public static double toX(double longitude) {
        return (longitude + 180) / 360;
    }

    public static double toY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** scale relative to the zoom level, 1 up to 2 */
    public double getZoomScale() {
        return scale / (1 << zoomLevel);
    }

    /** Centres the box and takes the largest scale, 1 to 2^20, at which it fits in w x h pixels. */
    public void setByBoundingBox(BoundingBox box, int w, int h) {
        double minX = toX(box.minLongitude), maxX = toX(box.maxLongitude);
        double minY = toY(box.maxLatitude), maxY = toY(box.minLatitude);
        x = (minX + maxX) / 2;
        y = (minY + maxY) / 2;
        scale = Math.max(1, Math.min(1 << 20, Math.min(w / (maxX - minX), h / (maxY - minY)) / TileConfig.size));
        zoomLevel = 31 - Integer.numberOfLeadingZeros((int) scale);
    }
}
