/*
 * Declares two argument-less hooks, one for a start and one for a stop.
 */
package app.render;

public interface RenderListener {
    void onStart();

    void onStop();
}
