// Stand-in for the map renderer's tile fade settings.
package layers;

public class FadeSettings {
    /** the tiles' alpha from alphaStart to alphaEnd over zoom levels zoomMin to zoomMax */
    public static class Step {
        public final int zoomMin;
        public final int zoomMax;
        public final float alphaStart;
        public final float alphaEnd;

        public Step(int zoomMin, int zoomMax, float alphaStart, float alphaEnd) {
            this.zoomMin = zoomMin;
            this.zoomMax = zoomMax;
            this.alphaStart = alphaStart;
            this.alphaEnd = alphaEnd;
        }
    }
}
