// Stand-in for the map renderer's scale bar layer: the renderer that places the bar.
package scalebar;

import maps.VectorMap;
import render.OverlayRenderer;

public class ScaleBarLayer {
    public final OverlayRenderer renderer = new OverlayRenderer();

    public ScaleBarLayer(VectorMap map, ScaleBar scaleBar) {
    }
}
