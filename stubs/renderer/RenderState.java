// Stand-in for the map renderer's frame state: the coordinate scale of bucket data and the time of the frame.
package renderer;

public class RenderState {
    public static float coordScale = 1;
    public static long frameTime;
}
