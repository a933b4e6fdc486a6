// Stand-in for the map renderer's tile loader; no tile is loaded, only its class names a logger.
package tilesource;

public class TileLoader {
}
