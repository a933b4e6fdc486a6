// Stand-in for the map renderer's bitmap backed by an Android bitmap.
package androidgraphics;

import graphics.Bitmap;

public class AndroidBitmap implements Bitmap {
    public final android.graphics.Bitmap nativeBitmap;

    public AndroidBitmap(android.graphics.Bitmap nativeBitmap) {
        this.nativeBitmap = nativeBitmap;
    }
}
