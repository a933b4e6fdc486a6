/*
 * Checks that a TileLayer for the OpenStreetMap source decodes a PNG tile into an Android-backed
 * bitmap handed to the sink, and that bytes which are no image make decode return false without
 * adding to the sink.
 */
package map.tiles;

import androidgraphics.AndroidBitmap;
import core.Tile;
import graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TileLayerTest {
    @Test
    public void openStreetMapLayerDecodesImageTilesAndRefusesOthers() throws Exception {
        TileLayer layer = new TileLayer(TileSources.openStreetMap);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 256 by 256 PNG made with ImageIO gives the decoder real image bytes.
        ImageIO.write(new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB), "png", png);
        List<Bitmap> sink = new ArrayList<>();
        TileLayer.BitmapDecoder decoder = layer.new BitmapDecoder();
        assertTrue(decoder.decode(new Tile(), sink::add, new ByteArrayInputStream(png.toByteArray())));
        assertEquals(256, ((AndroidBitmap) sink.get(0)).nativeBitmap.getWidth());

        // Robolectric's bitmap factory is told to refuse data that is not an image, so the next
        // decode fails.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertFalse(decoder.decode(new Tile(), sink::add, new ByteArrayInputStream("not an image".getBytes())));
        // The sink still holds only the bitmap from the first decode.
        assertEquals(1, sink.size());
    }
}
