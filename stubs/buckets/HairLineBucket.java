// Stand-in for the map renderer's hairline bucket renderer; no GL, so drawing does nothing.
package buckets;

import renderer.Viewport;

public class HairLineBucket {
    public static class Renderer {
        /** returns the bucket after the drawn one */
        public static RenderBucket draw(RenderBucket b, Viewport v) {
            return b.next;
        }
    }
}
