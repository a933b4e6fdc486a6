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
            float destX = event.d();
            float destY = event.f();
            boolean result = false;
            // Holds this object's lock so the two scratch points s and t stay consistent while
            // every segment of the path is walked.
            synchronized (this) {
                /* TODO: add configuration parameter? Or is this good enough? */
                double epsilon = Math.max(graphics.Screen.getScale() * 10.0f, lineStyle.strokeWidth);
                for (int i = 0; i < points.size() - 1; i++) {
                    if (i == 0) {
                        // Only the first point is converted; after that each segment reuses the
                        // previous end point t as its start, so each point is converted once.
                        map.viewport.toScreenPoint(points.get(i), false, s);
                    } else {
                        s.a = t.a;
                        s.b = t.b;
                    }
                    map.viewport.toScreenPoint(points.get(i + 1), false, t);
                    /* we snap to the closest point on the line. */
                    Point closestPoint;
                    double dx = t.a - s.a;
                    double dy = t.b - s.b;

                    double distSquared = dx * dx + dy * dy;
                    // A zero-length segment would divide by zero below, so its single point is
                    // used as is.
                    if (distSquared == 0) {
                        // s and t are the same (degenerate case)
                        closestPoint = new Point(s.a, s.b);
                    } else {
                        // This is the projection factor along s to t; for example, s=(0,0),
                        // t=(10,0) and a tap at (4,3) give 40/100 = 0.4, so the closest point is
                        // (4,0).
                        double factor = ((destX - s.a) * dx + (destY - s.b) * dy) / distSquared;
                        if (factor < 0) {
                        // projection of the given point lies before s
                            closestPoint = new Point(s.a, s.b);
                        } else if (factor > 1) {
                            /* projection of the given point lies past t */
                            closestPoint = new Point(t.a, t.b);
                        } else {
                            closestPoint = new Point(s.a + factor * dx, s.b + factor * dy);
                        }
                    }
                    double dist = Math.hypot(closestPoint.a - destX, closestPoint.b - destY);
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
