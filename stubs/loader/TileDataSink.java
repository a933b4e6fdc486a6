// Stand-in for the map renderer's receiver of decoded tile data.
package loader;

import graphics.Bitmap;

public interface TileDataSink {
    void setTileImage(Bitmap bitmap);
}
