// Stand-in for the map renderer's polygon bucket renderer, also used to clip a tile; no GL, so drawing does nothing.
package buckets;

import org.oscim.renderer.GLMatrix;
import renderer.Viewport;

public class PolygonBucket {
    public static class Renderer {
        public static Object shader;
        public static int clipCount;

        public static void setShader(Object shader, GLMatrix matrix, boolean first) {
        }

        /** returns the bucket after the drawn one */
        public static RenderBucket draw(RenderBucket b, Viewport v, float fade, boolean first) {
            return b.next;
        }

        public static void drawOver(GLMatrix matrix, int color, float alpha) {
        }
    }
}
