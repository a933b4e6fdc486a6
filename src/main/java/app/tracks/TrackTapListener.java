package app.tracks;

import android.content.Intent;
import android.util.Log;

import org.oscim.core.Point;
import org.oscim.event.Gesture;
import org.oscim.event.MotionEvent;

import obbenex.strava.SummaryActivity;
import obbenex.ui.Segments.AnalysisActivity;
import obbenex.ui.Tracks.MapFragment;

/**
 * Treats a tap that lands near any drawn segment of this track's line as a request to open its
 * analysis screen.
 */
public class TrackTapListener extends overlay.TrackOverlay {
    public final MapFragment fragment;
    public final SummaryActivity track;

    public TrackTapListener(MapFragment fragment, maps.VectorMap map, drawables.LineStyle lineStyle, SummaryActivity track) {
        super(map, lineStyle);
        this.fragment = fragment;

        this.track = track;
    }

    @Override
    public boolean onGesture(Gesture gesture, MotionEvent event) {
        if (gesture instanceof Gesture.Tap) {
            float destX = event.getX();
            float destY = event.getY();
            boolean result = false;
            // Holds this object's lock so the two scratch points point1 and point2 stay consistent
            // while every segment of the path is walked.
            synchronized (this) {
                /* TODO: add configuration parameter? Or is this good enough? */
                double epsilon = Math.max(graphics.Screen.getScale() * 10.0f, lineStyle.strokeWidth);
                for (int i = 0; i < points.size() - 1; i++) {
                    if (i == 0) {
                        // Only the first point is converted; after that each segment reuses the
                        // previous end point point2 as its start, so each point is converted once.
                        map.viewport.toScreenPoint(points.get(i), false, point1);
                    } else {
                        point1.x = point2.x;
                        point1.y = point2.y;
                    }
                    map.viewport.toScreenPoint(points.get(i + 1), false, point2);
                    /* we snap to the closest point on the line. */
                    Point closestPoint;
                    double dx = point2.x - point1.x;
                    double dy = point2.y - point1.y;

                    double distSquared = dx * dx + dy * dy;
                    // A zero-length segment would divide by zero below, so its single point is
                    // used as is.
                    if (distSquared == 0) {
                        // point1 and point2 are the same (degenerate case)
                        closestPoint = new Point(point1.x, point1.y);
                    } else {
                        // This is the projection factor along point1 to point2; for example,
                        // point1=(0,0), point2=(10,0) and a tap at (4,3) give 40/100 = 0.4, so the
                        // closest point is (4,0).
                        double factor = ((destX - point1.x) * dx + (destY - point1.y) * dy) / distSquared;
                        if (factor < 0) {
                        // projection of the given point lies before point1
                            closestPoint = new Point(point1.x, point1.y);
                        } else if (factor > 1) {
                            /* projection of the given point lies past point2 */
                            closestPoint = new Point(point2.x, point2.y);
                        } else {
                            closestPoint = new Point(point1.x + factor * dx, point1.y + factor * dy);
                        }
                    }
                    double dist = Math.hypot(closestPoint.x - destX, closestPoint.y - destY);
                    // Stops at the first segment within tolerance, so overlapping segments do not
                    // matter.
                    if (dist <= epsilon) {
                        result = true;
                        break;
                    }
                }
            }
            if (result) {
                Log.d("MapFragment", String.format("onGesture: %s (%d)", this.track.name, this.track.id));
                Log.d("MapFragment", String.format("clicking on track %s (%b)", track.name, enabled));
                // A hit is only consumed when the layer is enabled; otherwise the gesture passes on to
                // other layers.
                if (enabled) {
                    Intent intent = new Intent(fragment.getContext(), AnalysisActivity.class);
                    intent.putExtra("trackId", track.id);
                    fragment.getActivity().startActivity(intent);
                    return true;
                } else {
                    /* Can this happen at all? */
                    return false;
                }
            }
        }
        return false;
    }
}
