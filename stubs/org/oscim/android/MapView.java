// Stand-in for the map renderer's view: a plain View (no GL) that owns the map, draws its track lines and hands taps to its layers.
package org.oscim.android;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import maps.VectorMap;
import org.oscim.event.Gesture;
import overlay.TrackOverlay;

public class MapView extends View {
    private final VectorMap map = new VectorMap(this);
    private final GestureDetector detector;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return tap(e.getX(), e.getY());
            }
        });
    }

    public VectorMap map() {
        return map;
    }

    /** Offers a tap to the layers from the top one down until one takes it. */
    public boolean tap(float x, float y) {
        for (int i = map.layers.size() - 1; i >= 0; i--) {
            Object layer = map.layers.get(i);
            if (layer instanceof TrackOverlay && ((TrackOverlay) layer).onGesture(new Gesture.Tap(), new org.oscim.event.MotionEvent(x, y))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        map.viewport.width = w;
        map.viewport.height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Object layer : map.layers) {
            if (layer instanceof TrackOverlay) {
                ((TrackOverlay) layer).draw(canvas);
            }
        }
    }
}
