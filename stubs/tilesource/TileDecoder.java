// Stand-in for the map renderer's tile decoder: puts the data of a tile's stream into a sink.
package tilesource;

import core.Tile;
import loader.TileDataSink;

import java.io.InputStream;

public interface TileDecoder {
    boolean decode(Tile tile, TileDataSink sink, InputStream inputStream);
}
