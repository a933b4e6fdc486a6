// Stand-in for the map renderer's tile: its top-left corner in Web Mercator units (0..1) and its zoom level.
package core;

public class Tile {
    public double x;
    public double y;
    public int zoomLevel;
}
