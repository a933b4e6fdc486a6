// Stand-in for the map renderer's render bucket: its kind and the next bucket of the tile.
package buckets;

public class RenderBucket {
    public int type;
    public RenderBucket next;
}
