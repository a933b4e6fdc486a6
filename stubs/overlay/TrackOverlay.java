// Stand-in for the map renderer's path layer: a track's points, line style, drawable and spatial index, drawn as a plain line.
package overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.spatial.BoundsIndex;
import app.spatial.ItemIndex;
import drawables.Drawable;
import drawables.GeometryDrawable;
import drawables.LineStyle;
import geo.GeoPoint;
import maps.VectorMap;
import org.oscim.core.Point;
import org.oscim.event.Gesture;
import org.oscim.event.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class TrackOverlay {
    public final VectorMap map;
    public final LineStyle lineStyle;
    public final List<GeoPoint> points = new ArrayList<>();
    /** drawables by their box in degrees */
    public final ItemIndex<Drawable> spatialIndex = new BoundsIndex<>(256, 8);
    public GeometryDrawable drawable;
    /** screen points for drawing and hit tests, used under this object's lock */
    public final Point point1 = new Point();
    public final Point point2 = new Point();
    public boolean enabled = true;

    public TrackOverlay(VectorMap map, LineStyle lineStyle) {
        this.map = map;
        this.lineStyle = lineStyle;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void add(Drawable drawable) {
        spatialIndex.insert(GeometryUtils.getBoundingBox(drawable.getGeometry()), drawable);
    }

    /** Called for each gesture on the map; true when this layer used it. */
    public boolean onGesture(Gesture gesture, MotionEvent event) {
        return false;
    }

    public synchronized void draw(Canvas canvas) {
        if (!enabled || points.size() < 2) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            map.viewport.toScreenPoint(points.get(i), false, point1);
            if (i == 0) {
                path.moveTo((float) point1.x, (float) point1.y);
            } else {
                path.lineTo((float) point1.x, (float) point1.y);
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineStyle.color);
        paint.setStrokeWidth(lineStyle.strokeWidth);
        canvas.drawPath(path, paint);
    }
}
