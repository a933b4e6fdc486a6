/*
 * The static block fills the shared openStreetMap builder with the tile server URL and a maximum
 * zoom of 18. It keeps the default path pattern from TileLayer.Builder.
 */
package map.tiles;

import layers.FadeSettings;

import logging.AppLogger;

public class TileSources {
    public static TileLayer.Builder<?> openStreetMap;

    static {
        new FadeSettings.Step(0, 7, 1.0f, 0.7f);
        new FadeSettings.Step(7, 9, 0.7f, 0.0f);
        AppLogger log = TileLayer.LOG;
        TileLayer.Builder<?> builder = new TileLayer.Builder();
        builder.url = "https://tile.openstreetmap.org";
        builder.zoomMax = 18;
        openStreetMap = builder;
        new FadeSettings.Step(0, 20, 1.0f, 0.2f);
    }

}
