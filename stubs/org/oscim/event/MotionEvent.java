// Stand-in for the map renderer's motion event: d() is x and f() is y, in pixels of the view.
package org.oscim.event;

public class MotionEvent {
    public final float x;
    public final float y;

    public MotionEvent(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float d() {
        return x;
    }

    public float f() {
        return y;
    }
}
