// Stand-in for the map renderer's scale bar layer: the bar and the renderer that places it.
package scalebar;

import maps.VectorMap;
import render.OverlayRenderer;

public class ScaleBarLayer {
    public final VectorMap map;
    public final ScaleBar scaleBar;
    public final OverlayRenderer renderer = new OverlayRenderer();

    public ScaleBarLayer(VectorMap map, ScaleBar scaleBar) {
        this.map = map;
        this.scaleBar = scaleBar;
    }
}
