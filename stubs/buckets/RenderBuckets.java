// Stand-in for the map renderer's buckets of a tile: the first bucket and the buffer (null when there is no data).
package buckets;

public class RenderBuckets {
    public RenderBucket head;
    public Object buffer;

    /** binds the buffer; no GL here */
    public void bind() {
    }
}
