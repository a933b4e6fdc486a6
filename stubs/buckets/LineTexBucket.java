// Stand-in for the map renderer's textured line bucket renderer; no GL, so drawing does nothing.
package buckets;

import renderer.Viewport;

public class LineTexBucket {
    public static class Renderer {
        /** returns the bucket after the drawn one */
        public static RenderBucket draw(RenderBucket b, Viewport v, float fade, RenderBuckets buckets) {
            return b.next;
        }
    }
}
