// Stand-in for the map renderer's motion event: where it happened, in pixels of the view.
package org.oscim.event;

public class MotionEvent {
    public final float x;
    public final float y;

    public MotionEvent(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
