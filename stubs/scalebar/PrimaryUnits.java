// Stand-in for the map renderer's metric units of the scale bar.
package scalebar;

public class PrimaryUnits {
    public static final PrimaryUnits INSTANCE = new PrimaryUnits();
}
