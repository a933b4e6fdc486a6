// Stand-in for the map renderer's scale bar base: where the bar sits.
package scalebar;

public class ScaleBarBase {
    public enum Position {
        BOTTOM_LEFT
    }
}
