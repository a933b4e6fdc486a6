// Stand-in for the map renderer's texture bucket renderer; no GL, so drawing does nothing.
package buckets;

import renderer.Viewport;

public class TextureBucket {
    public static class Renderer {
        /** returns the bucket after the drawn one */
        public static RenderBucket draw(RenderBucket b, Viewport v, float scale) {
            return b.next;
        }
    }
}
