// Stand-in for the map renderer's viewport: the map position and view size, projecting points to the screen, and the matrices a tile renderer reads.
package renderer;

import core.TileConfig;
import geo.GeoPoint;
import gestures.MapPosition;
import org.oscim.core.Point;
import org.oscim.renderer.GLMatrix;

public class Viewport {
    public final GLMatrix proj = new GLMatrix();
    public final GLMatrix view = new GLMatrix();
    public final GLMatrix viewProj = new GLMatrix();
    public final GLMatrix mvp = new GLMatrix();
    public final MapPosition position = new MapPosition();
    public int width;
    public int height;

    public void setMapPosition(MapPosition p) {
        position.x = p.x;
        position.y = p.y;
        position.scale = p.scale;
        position.zoomLevel = p.zoomLevel;
    }

    /** Pixels from the view's top left corner, or from its centre when relativeToCenter. */
    public void toScreenPoint(GeoPoint p, boolean relativeToCenter, Point out) {
        // Flat projection that ignores map rotation and tilt, unlike the renderer's viewport.
        double size = TileConfig.size * position.scale;
        out.x = (MapPosition.toX(p.longitude) - position.x) * size + (relativeToCenter ? 0 : width / 2.0);
        out.y = (MapPosition.toY(p.latitude) - position.y) * size + (relativeToCenter ? 0 : height / 2.0);
    }
}
