// Stand-in for the map renderer's imperial units of the scale bar.
package scalebar;

public class SecondaryUnits {
    public static final SecondaryUnits INSTANCE = new SecondaryUnits();
}
