/*
 * Builds a quadtree over integer boxes. The root covers -scale to scale on both axes, and each
 * child covers one quarter of its parent. Nodes and the free list come from TreeIndex, and
 * newChild attaches a child to a given quadrant. Boxes carry a payload and integer bounds, and
 * overlaps tests a node's square against a box. A pool recycles NodeList buffers and empties them
 * when they are returned.
 */
package app.index;

import geom.Bounds;
import logging.AppLogger;
import app.pool.IntrusiveNode;
import app.pool.NodePool;

import java.util.Arrays;

public class SpatialIndex<T extends SpatialIndex.Box<E>, E> extends TreeIndex<SpatialIndex.QuadNode<T>, T> {

 public static class QuadNode<T extends Box<?>> extends TreeNode<QuadNode<T>, T> {
  public int minX;
  public int minY;
  public int maxX;
  public int maxY;

  @Override
  public String toString() {
   return "" + minX + ":" + minY + ":" + (maxX - minX);
  }

 }

 public final int maxDepth;

 public static class NodeList<E> extends IntrusiveNode<NodeList<E>> {

  /**
   * Holds up to 32 entries, which add fills in order from index 0.
   */
  public final E[] items = (E[]) new QuadNode[32];
  public int size;

  public NodeList() {}

  public void add(E value) {
   items[size++] = value;
  }

 }

 public NodePool<NodeList<QuadNode<T>>> pool = new NodePool<NodeList<QuadNode<T>>>() {
  @Override
  public boolean accept(NodeList<QuadNode<T>> node) {
   // A used list is cleared so it comes back empty and holds no old node references. A list that
   // is already empty is skipped.
   if (node.size != 0) {
    node.size = 0;
    Arrays.fill(node.items, null);
   }
   return true;
  }

  @Override
  public NodeList<QuadNode<T>> create() {
   return new NodeList<>();
  }
 };

 public static final AppLogger logger = AppLogger.forClass(SpatialIndex.class);


 public SpatialIndex(int scale, int depth) {
  // scale & (scale - 1) is zero only for a power of two, so halving always gives whole widths. For
  // example, scale 8 gives a root 16 wide, then children of 8, 4, 2 and 1.
  if (scale <= 0 || (scale & (scale - 1)) != 0) {
   throw new IllegalArgumentException("Extents must be power of two!");
  }
  root.minX = root.minY = -scale;
  root.maxX = root.maxY = scale;
  maxDepth = depth;
 }

 /**
  * Bounds are inclusive, so a box that only touches a node's edge still counts as overlapping. A
  * null node never overlaps.
  */
 public static boolean overlaps(QuadNode<?> c, Box<?> item) {
  return c != null &&
      c.minX <= item.maxX && item.minX <= c.maxX &&
      c.minY <= item.maxY && item.minY <= c.maxY;
 }

 @Override
 public void release(T item) {
 }

 public static class Box<T> extends IntrusiveNode<Box<T>> {

  public int minX;
  public int minY;
  public int maxX;
  public int maxY;
  public T payload;

  public Box() {}

  public Box(Bounds bounds, T payload) {
   minX = (int) bounds.minX;
   minY = (int) bounds.minY;
   maxX = (int) bounds.maxX;
   maxY = (int) bounds.maxY;
   this.payload = payload;
  }

  @Override
  public String toString() {
   return "[" + minX + "," + minY + "/" + maxX + "," + maxY + "]";
  }
 }


 @Override
 public QuadNode<T> newNode() {
  return new QuadNode<T>();
 }

 public QuadNode<T> newChild(QuadNode<T> node, int quad) {
  QuadNode<T> c;
  // Free nodes are chained through parent, so taking one moves freeHead on to the next.
  if (freeHead != null) {
   c = freeHead;
   freeHead = c.parent;
   c.refCount = 0;
  } else {
   c = new QuadNode<T>();
  }
  // initialize position information from parent and quadrant
  c.parent = node;
  // This is half the parent's width. For a parent spanning -8 to 8 it is 8, so quadrant 3 spans 0
  // to 8 on both axes.
  int w2 = (node.maxX - node.minX) >> 1;

  c.minX = node.minX;
  c.minY = node.minY;
  // Quadrant 0 keeps the parent's minimum corner. Quadrant 1 is shifted by half in y, 2 in x, and
  // 3 in both.
  if (quad == 0) {
   node.child0 = c;
  } else if (quad == 1) {
   node.child1 = c;
   c.minY += w2;
  } else if (quad == 2) {
   node.child2 = c;
   c.minX += w2;
  } else {
   node.child3 = c;
   c.minX += w2;
   c.minY += w2;
  }

  c.maxX = c.minX + w2;
  c.maxY = c.minY + w2;
  c.quadrant = quad;
  return c;
 }

}
