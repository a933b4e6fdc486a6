// Stand-in for the map renderer's GL state switches; no GL, so it does nothing.
package renderer;

public class GLState {
    public static void enableTests(boolean depth, boolean stencil) {
    }
}
