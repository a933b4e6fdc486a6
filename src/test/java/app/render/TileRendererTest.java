/*
 * Drives TileRenderer.render over a hand-built tile set and checks which tiles get drawn. Every
 * tile shares one bucket list of types 0, 1, 2, 3, 5, 7 and 8 with a non-null buffer; a visible
 * tile in state 8 draws itself, while a visible tile in state 0 is covered by the ready tiles in
 * its proxies slots. Drawn tiles take lastDraw and fadeTime from the frame.
 */
package app.render;

import buckets.RenderBucket;
import buckets.RenderBuckets;
import renderer.RenderState;
import renderer.Viewport;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TileRendererTest {
    static final RenderBuckets BUCKETS = new RenderBuckets();

    static TileRenderer.Tile tile(int state, boolean visible) {
        TileRenderer.Tile t = new TileRenderer.Tile();
        t.state = state;
        t.isVisible = visible;
        t.buckets = BUCKETS;
        return t;
    }

    @Test
    public void renderDrawsReadyTilesThenProxiesForTheOthers() {
        BUCKETS.buffer = new Object();
        // Each bucket goes in at the head, so the list ends up ordered 0, 1, 2, 3, 5, 7, 8.
        for (int type : new int[]{8, 7, 5, 3, 2, 1, 0}) {
            RenderBucket b = new RenderBucket();
            b.type = type;
            b.next = BUCKETS.head;
            BUCKETS.head = b;
        }
        // frameTime is static, and 42 is the fade time checked on drawn tiles below.
        RenderState.frameTime = 42;
        TileRenderer.Tile ready = tile(8, true), hidden = tile(8, false);
        // one waits for its parent, one for its four children, one for its grandparent
        TileRenderer.Tile parentOnly = tile(0, true), split = tile(0, true), far = tile(0, true);
        parentOnly.proxies[4] = tile(8, false);
        for (int i = 0; i < 4; i++) split.proxies[i] = tile(8, false);
        far.proxies[5] = tile(8, false);
        // far's parent in slot 4 is in state 0 and invisible, so only the grandparent in slot 5 is
        // ready to cover it.
        far.proxies[4] = tile(0, false);

        TileRenderer renderer = new TileRenderer();
        renderer.tileSet.tiles = new TileRenderer.Tile[]{ready, hidden, parentOnly, split, far};
        renderer.tileSet.count = 5;
        Viewport pos = new Viewport();
        pos.position.scale = 4;
        pos.position.zoomLevel = 2;
        renderer.render(pos);

        assertEquals(2, renderer.stencilMode);
        // drawn tiles take the frame's number, and those whose buckets were drawn its fade time
        for (TileRenderer.Tile t : new TileRenderer.Tile[]{ready, parentOnly.proxies[4], split.proxies[0],
                split.proxies[3], far.proxies[5]}) {
            assertEquals(1, t.lastDraw);
            assertEquals(42, t.fadeTime);
        }
        // The bitwise and checks all three waiting tiles in one assertion.
        assertEquals(1, parentOnly.lastDraw & split.lastDraw & far.lastDraw);
        // The or is 0 only if both stayed undrawn: the hidden ready tile and far's unready parent.
        assertEquals(0, hidden.lastDraw | far.proxies[4].lastDraw);
    }
}
