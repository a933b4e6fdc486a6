// Stand-in for the map renderer's bitmap overlay renderer: where on the screen it is placed.
package render;

public class OverlayRenderer {
    public int position;
    public float offsetX;
    public float offsetY;
}
