// Stand-in for the map renderer's tile-renderer base: the tiles to draw, their proxies and fade timing.
package org.oscim.layers.tile;

import buckets.RenderBuckets;
import logging.AppLogger;
import renderer.RenderState;
import renderer.Viewport;

public abstract class TileRenderer {
    public final AppLogger log = AppLogger.forClass(getClass());
    public TileSet tileSet = new TileSet();
    /** proxy tiles that follow the set's own tiles in its array */
    public int extraCount;
    /** scale handed to texture buckets */
    public float drawContext = 1;

    public abstract void render(Viewport pos);

    /** A tile fades in from the frame it is first drawn. */
    public long computeFadeTime(Tile tile, int flip) {
        return RenderState.frameTime;
    }

    public static class TileSet {
        public int count;
        public Tile[] tiles = new Tile[0];
    }

    public static class Tile extends core.Tile {
        public boolean isVisible;
        public int lastDraw;
        public long fadeTime;
        /** state flags, e.g. 8 when its buckets are ready */
        public int state;
        public Tile holder;
        public RenderBuckets buckets;
        /** proxies by flag bit: children 1, 2, 4, 8, parent 16, grandparent 32 */
        public final Tile[] proxies = new Tile[6];

        public boolean hasState(int states) {
            return (state & states) != 0;
        }

        public RenderBuckets getBuckets() {
            return buckets;
        }

        public Tile getProxy(int flag, byte states) {
            Tile t = proxies[Integer.numberOfTrailingZeros(flag)];
            return t != null && t.hasState(states) ? t : null;
        }

        public Tile getProxyChild(int i, byte states) {
            return getProxy(1 << i, states);
        }
    }
}
