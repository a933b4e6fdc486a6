// Stand-in for the map renderer's tile settings: the side of a tile in pixels.
package core;

public class TileConfig {
    public static final int size = 256;
}
