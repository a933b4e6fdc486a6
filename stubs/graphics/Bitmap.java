// Stand-in for the map renderer's bitmap type; androidgraphics.AndroidBitmap is the one kind.
package graphics;

public interface Bitmap {
}
