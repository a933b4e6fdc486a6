// Stand-in for the map renderer's geometry helper: the box of a geometry given as longitude, latitude pairs.
package overlay;

import geom.Bounds;

public class GeometryUtils {
    public static Bounds getBoundingBox(double[] geometry) {
        Bounds box = new Bounds(geometry[0], geometry[1], geometry[0], geometry[1]);
        for (int i = 2; i < geometry.length; i += 2) {
            box.minX = Math.min(box.minX, geometry[i]);
            box.maxX = Math.max(box.maxX, geometry[i]);
            box.minY = Math.min(box.minY, geometry[i + 1]);
            box.maxY = Math.max(box.maxY, geometry[i + 1]);
        }
        return box;
    }
}
