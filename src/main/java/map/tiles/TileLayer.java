/*
 * URL tile source whose builder defaults to no base URL and a /{Z}/{X}/{Y}.png path pattern. It
 * also has a decoder that turns a downloaded stream into a bitmap. That decoder hands the bitmap
 * to the sink only when its native bitmap exists; otherwise it logs the tile through LOG and
 * returns false.
 */
package map.tiles;

import androidgraphics.AndroidBitmap;

import backend.GraphicsFactory;

import core.Tile;

import graphics.Bitmap;

import java.io.InputStream;

import loader.TileDataSink;

import logging.AppLogger;

import tilesource.TileDecoder;
import tilesource.TileLoader;
import tilesource.UrlTileSource;

public class TileLayer extends UrlTileSource {
    public static final AppLogger LOG = AppLogger.forClass(TileLoader.class);

    public TileLayer(Builder<?> builder) {
        super(builder);
    }

    /**
     * Inner, non-static class, so each decoder is created through an existing TileLayer instance.
     */
    public class BitmapDecoder implements TileDecoder {
        public BitmapDecoder() {
        }

        public boolean decode(Tile tile, TileDataSink sink, InputStream inputStream) {
            Bitmap bitmap = GraphicsFactory.instance.decodeBitmap(inputStream);
            if (((AndroidBitmap) bitmap).nativeBitmap != null) {
                sink.setTileImage(bitmap);
                return true;
            }
            TileLayer.LOG.log("{} invalid bitmap", tile);
            return false;
        }
    }

    public static class Builder<T extends Builder<T>> extends UrlTileSource.Builder<T> {
        public Builder() {
            super(null, "/{Z}/{X}/{Y}.png");
        }
    }
}
