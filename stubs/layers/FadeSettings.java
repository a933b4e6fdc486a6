// Stand-in for the map renderer's tile fade settings.
package layers;

public class FadeSettings {
    /** the tiles' alpha from alphaStart to alphaEnd over zoom levels zoomMin to zoomMax; no tile is drawn here */
    public static class Step {
        public Step(int zoomMin, int zoomMax, float alphaStart, float alphaEnd) {
        }
    }
}
