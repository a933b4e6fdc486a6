// Stand-in for the map renderer's graphics backend: decodes bitmaps with Android's BitmapFactory.
package backend;

import android.graphics.BitmapFactory;

import androidgraphics.AndroidBitmap;
import graphics.Bitmap;

import java.io.InputStream;

public class GraphicsFactory {
    public static final GraphicsFactory instance = new GraphicsFactory();

    /** A stream that is no image gives a bitmap without native backing. */
    public Bitmap decodeBitmap(InputStream in) {
        return new AndroidBitmap(BitmapFactory.decodeStream(in));
    }
}
