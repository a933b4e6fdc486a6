/*
 * Draws each frame's visible map tiles with OpenGL through GLAdapter.gl, using tileSet and
 * extraCount from the oscim base renderer. render draws tiles for which hasState(8) holds, then
 * fills in for the others with proxy children, proxy parents and a fallback proxy. bmrFrameCount
 * rises once per frame and is stored in each tile's lastDraw, so a tile is drawn at most once per
 * frame and later passes skip tiles already covered. drawTile stamps the tile area into the
 * stencil buffer, and bucket renderers then draw only inside it.
 */
package app.render;

import backend.GLAdapter;
import buckets.CircleBucket;
import buckets.HairLineBucket;
import buckets.LineBucket;
import buckets.LineTexBucket;
import buckets.MeshBucket;
import buckets.PolygonBucket;
import buckets.RenderBucket;
import buckets.RenderBuckets;
import buckets.TextureBucket;
import core.TileConfig;
import org.oscim.renderer.GLMatrix;
import renderer.GLState;
import renderer.RenderState;
import renderer.Viewport;
import utils.ZoomMath;

public class TileRenderer extends org.oscim.layers.tile.TileRenderer {
    public int stencilMode;
    public int bmrFrameCount;
    public GLMatrix viewMatrix = new GLMatrix();
    public GLMatrix tileMatrix = new GLMatrix();

    @Override
    public synchronized void render(Viewport pos) {
        viewMatrix.copy(pos.proj);
        GLMatrix.setValueAt(viewMatrix.values, 10, 0.0F);
        GLMatrix.setValueAt(viewMatrix.values, 14, 0.0F);
        viewMatrix.multiplyRhs(pos.view);
        // The field starts at 1 each frame and becomes 2 once a visible tile fails hasState(8);
        // drawTile reads it to decide whether the stencil quad also writes depth.
        stencilMode = 1;
        TileSet tiles = tileSet;
        int numTiles = tiles.count + extraCount;
        Tile[] items = tiles.tiles;
        this.bmrFrameCount++;
        // This local flag shadows the field and stays true when no visible tile fails hasState(8),
        // in which case render returns after the direct pass.
        boolean stencilMode = true;
        // At the first such tile, the depth buffer is cleared and the depth test is set to always
        // pass; the loop stops there.
        for (int i = 0; i < numTiles; i++) {
            Tile ti = items[i];
            if (!ti.isVisible || ti.hasState(8)) continue;
            GLAdapter.gl.depthMask(true);
            GLAdapter.gl.clear(256);
            GLAdapter.gl.depthFunc(519);
            this.stencilMode = 2;
            stencilMode = false;
            break;
        }

        for (int i = 0; i < numTiles; i++) {
            Tile ti = items[i];
            if (!ti.isVisible) continue;
            if (!ti.hasState(8)) continue;
            this.drawTile(ti, pos, 0);
        }
        if (stencilMode) {
            return;
        }

        GLAdapter.gl.depthFunc(513);
        boolean clipped = true;
        // items[0] exists here because the early return was not taken. clipped is false only at a
        // zoom scale of 1.5 or more combined with a zoom level at least that of items[0].
        if (!(pos.position.getZoomScale() < 1.5) && pos.position.zoomLevel >= items[0].zoomLevel) {
            clipped = false;
        }
        if (clipped) {

            // The clipped order tries a parent proxy first and uses children only where none
            // exists; the other branch draws children for every tile before any parents.
            for (int i = 0; i < numTiles; i++) {
                Tile ti = items[i];
                if (!ti.isVisible) continue;
                if (ti.lastDraw == this.bmrFrameCount) continue;
                if (this.drawParent(ti, pos)) continue;
                this.drawChildren(ti, pos);
            }
        } else {
            for (int i = 0; i < numTiles; i++) {
                Tile ti = items[i];
                if (!ti.isVisible) continue;
                if (ti.lastDraw == this.bmrFrameCount) continue;
                this.drawChildren(ti, pos);
            }
            for (int i = 0; i < numTiles; i++) {
                Tile ti = items[i];
                if (!ti.isVisible) continue;
                if (ti.lastDraw == this.bmrFrameCount) continue;
                this.drawParent(ti, pos);
            }
        }

        for (int i = 0; i < numTiles; i++) {
            Tile ti = items[i];
            if (!ti.isVisible) continue;
            if (ti.lastDraw == this.bmrFrameCount) continue;
            // Tiles still undrawn fall back to getProxy(32, 8), drawn with flip -2.
            Tile newCurrent = ti.getProxy(32, (byte) 8);
            if (newCurrent == null) continue;
            this.drawTile(newCurrent, pos, -2);
            ti.lastDraw = this.bmrFrameCount;
        }
        GLAdapter.gl.depthMask(false);
    }

    public final void drawTile(Tile tile, Viewport pos, int flip) {
        if (tile.lastDraw == this.bmrFrameCount) {
            return;
        }
        tile.lastDraw = this.bmrFrameCount;
        Tile tp = tile.holder;
        // A tile with a holder draws the holder's buckets; without buffer data nothing is drawn,
        // though lastDraw has already been set.
        RenderBuckets li = tp == null ? tile.getBuckets() : tp.getBuckets();

        if (li == null || li.buffer == null) return;
        double div = TileConfig.size * pos.position.scale;
        float x = (float) ((tile.x - pos.position.x) * div);
        float y = (float) ((tile.y - pos.position.y) * div);
        // Example: a position scale of 1024 at tile zoom 10 gives scale 1, and x and y are the
        // tile's offset from the map position times TileConfig.size times the position scale.
        float scale = (float) (pos.position.scale / (1 << tile.zoomLevel));
        // pos.mvp gets the tile transform times viewProj for the bucket renderers; tileMatrix gets
        // the same transform times viewMatrix for the stencil quad.
        GLMatrix.setTransScale(pos.mvp.values, x, y, scale / RenderState.coordScale);
        pos.mvp.multiplyLhs(pos.viewProj);

        GLMatrix.setTransScale(this.tileMatrix.values, x, y, scale / RenderState.coordScale);
        this.tileMatrix.multiplyLhs(this.viewMatrix);

        float fade = ZoomMath.factor(tile.zoomLevel - pos.position.zoomLevel);
        li.bind();

        // mark the tile area in the stencil buffer
        PolygonBucket.Renderer.setShader(PolygonBucket.Renderer.shader, this.tileMatrix, true);
        PolygonBucket.Renderer.clipCount = 0;
        GLAdapter.gl.colorMask(false, false, false, false);
        GLAdapter.gl.stencilMask(255);
        // In mode 2 the quad also writes depth; render has set the depth test to always pass for
        // ready tiles and to less-than before the proxy passes.
        if (this.stencilMode == 2) {
            GLState.enableTests(true, true);
            GLAdapter.gl.depthMask(true);
        } else {
            GLState.enableTests(false, true);
        }
        // The stencil test always passes with reference 128, and the op replaces the value only
        // where the depth test passes, across the four-vertex triangle strip.
        GLAdapter.gl.stencilFunc(519, 128, 0);
        GLAdapter.gl.stencilOp(7680, 7680, 7681);
        GLAdapter.gl.drawArrays(5, 0, 4);
        if (this.stencilMode == 2) {
            GLAdapter.gl.depthMask(false);
            GLState.enableTests(false, true);
        }
        // From here on, buckets draw only where the stencil equals 128, and stencil writes are
        // off.
        GLAdapter.gl.stencilFunc(514, 128, 128);
        GLAdapter.gl.stencilMask(0);
        GLAdapter.gl.colorMask(true, true, true, true);

        boolean first = true;
        // Some renderers return the next bucket themselves, while others advance via next;
        // li.bind() runs again before each following bucket.
        for (RenderBucket layers = li.head; layers != null; ) {
            switch (layers.type) {
                case 1:
                    layers = LineTexBucket.Renderer.draw(layers, pos, fade, li);
                    break;
                case 7:
                    layers = TextureBucket.Renderer.draw(layers, pos, drawContext);
                    break;
                case 3:
                    layers = MeshBucket.Renderer.draw(layers, pos);
                    break;
                case 2:
                    PolygonBucket.Renderer.draw(layers, pos, fade, first);
                    // The stencil test is reset to equal 128 after each polygon bucket, and first
                    // is true only for the first one.
                    GLAdapter.gl.stencilFunc(514, 128, 128);
                    first = false;
                    layers = layers.next;
                    break;
                case 5:
                    HairLineBucket.Renderer.draw(layers, pos);
                    layers = layers.next;
                    break;
                case 0:
                    layers = LineBucket.Renderer.draw(layers, pos, scale, li);
                    break;
                case 8:
                    CircleBucket.Renderer.draw(layers, pos);
                    layers = layers.next;
                    break;
                default:
                    log.warn("unknown layer {}", layers.type);
                    layers = layers.next;
            }
            li.bind();
        }
        // a tile without fade time takes the one of its holder
        if (tile.fadeTime == 0) {
            Tile parent = tile.holder;
            if (parent == null) {
                // flip follows the call site: 0 for a direct draw, 1 for a child, -1 for a parent
                // and -2 for the fallback proxy.
                tile.fadeTime = computeFadeTime(tile, flip);
            } else {
                long key = parent.fadeTime;
                if (key == 0) {
                    tile.fadeTime = computeFadeTime(parent, flip);
                } else {
                    tile.fadeTime = key;
                }
            }
        }
        long start = RenderState.frameTime;
        PolygonBucket.Renderer.drawOver(this.tileMatrix, 0, 1.0F);
    }

    public boolean drawChildren(Tile tile, Viewport pos) {
        Tile child;
        boolean full = true;
        // The tile counts as drawn only when all four child proxies exist, so partly covered tiles
        // remain for the parent and fallback passes.
        for (int i = 0; i < 4; ++i) {
            child = tile.getProxyChild(i, (byte) 8);
            if (child == null) {
                full = false;
                continue;
            }
            this.drawTile(child, pos, 1);
        }
        if (full) {
            tile.lastDraw = this.bmrFrameCount;
        }
        return full;
    }

    public boolean drawParent(Tile tile, Viewport pos) {
        // Any proxy found through getProxy(16, 8) is drawn with flip -1, and the tile is marked as
        // drawn.
        Tile t = tile.getProxy(16, (byte) 8);
        if (t != null) {
            this.drawTile(t, pos, -1);
            tile.lastDraw = this.bmrFrameCount;
            return true;
        }
        return false;
    }
}
