// Stand-in for the map renderer's GL: no GL here, so every call does nothing.
package backend;

public class GLAdapter {
    public static final GLAdapter gl = new GLAdapter();

    public void depthMask(boolean flag) {
    }

    public void clear(int mask) {
    }

    public void depthFunc(int func) {
    }

    public void colorMask(boolean red, boolean green, boolean blue, boolean alpha) {
    }

    public void stencilMask(int mask) {
    }

    public void stencilFunc(int func, int ref, int mask) {
    }

    public void stencilOp(int fail, int zfail, int zpass) {
    }

    public void drawArrays(int mode, int first, int count) {
    }
}
