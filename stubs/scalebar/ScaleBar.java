// Stand-in for the map renderer's scale bar settings; nothing is drawn.
package scalebar;

import maps.VectorMap;

public class ScaleBar {
    public int mode;
    public boolean redrawNeeded;
    public PrimaryUnits primaryUnits;
    public SecondaryUnits secondaryUnits;
    public ScaleBarBase.Position position;

    public ScaleBar(VectorMap map) {
    }
}
