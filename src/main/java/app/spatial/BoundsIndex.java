package app.spatial;

import geom.Bounds;
import app.index.SpatialIndex;
import logging.AppLogger;
import app.pool.IntrusiveNode;
import app.pool.NodePool;
import java.util.List;
import java.util.Objects;

/**
 * A quadtree that indexes items by their axis-aligned bounding boxes.
 */
public class BoundsIndex<T> extends SpatialIndex<SpatialIndex.Box<T>, T> implements ItemIndex<T>
{

  public static final AppLogger LOG = AppLogger.forClass(BoundsIndex.class);

  public final NodePool<SpatialIndex.Box<T>> boxPool;
  public final Holder<T> holder;

  /**
   * extents and maxDepth go to SpatialIndex; boxPool recycles the Box nodes used as temporary search
   * keys.
   */
  public BoundsIndex(int extents, int maxDepth) {
    super(extents, maxDepth);
    boxPool = new NodePool<>() {
      @Override
      public SpatialIndex.Box<T> create() {
        return new SpatialIndex.Box<>();
      }
    };
    holder = new Holder<>();
  }

  public static class Holder<T> {
  }

  /**
   * Reuses a Box from boxPool's free list, or creates one when the list is empty, and loads the
   * bounds cast to int, which truncates toward zero (3.7 becomes 3, -1.5 becomes -1). Callers push
   * it back to boxPool.
   */
  public final SpatialIndex.Box<T> obtainNode(Bounds box) {
    NodePool<SpatialIndex.Box<T>> boxPool = this.boxPool;
    IntrusiveNode pooled = boxPool.head;
    if (pooled == null) {
      pooled = boxPool.create();
    } else {
      boxPool.head = (SpatialIndex.Box<T>) pooled.next;
      pooled.next = null;
    }
    SpatialIndex.Box<T> node = (SpatialIndex.Box<T>) pooled;
    node.minX = (int) box.minX;
    node.minY = (int) box.minY;
    node.maxX = (int) box.maxX;
    node.maxY = (int) box.maxY;
    return node;
  }

  /**
   * Walks down as removeItem does, creating missing children, and links the item into the list of
   * the deepest node whose quadrant fully holds the box. Every node on the path, root included,
   * counts the entry once, as remove expects.
   */
  @Override
  public void insert(Bounds box, T item) {
    SpatialIndex.Box<T> b = new SpatialIndex.Box<>(box, item);
    SpatialIndex.QuadNode<SpatialIndex.Box<T>> node = root;
    for (int level = 0; ; level++) {
      node.refCount++;
      int half = node.maxX - node.minX >> 1;
      int midX = node.minX + half;
      int midY = node.minY + half;
      if (level == maxDepth || b.minX < midX && b.maxX >= midX || b.minY < midY && b.maxY >= midY) {
        b.next = node.value;
        node.value = b;
        return;
      }
      int quad = (b.minX < midX ? 0 : 2) + (b.minY < midY ? 0 : 1);
      SpatialIndex.QuadNode<SpatialIndex.Box<T>> child =
          quad == 0 ? node.child0 : quad == 1 ? node.child1 : quad == 2 ? node.child2 : node.child3;
      node = child != null ? child : newChild(node, quad);
    }
  }

  /**
   * Walks down to the deepest node whose quadrant fully holds the box, then removes the entry
   * whose item is the same reference. Returns false when absent; throws IllegalArgumentException
   * when min exceeds max on either axis after truncation.
   */
  @Override
  public boolean removeItem(Bounds box, T item) {
    SpatialIndex.Box<T> n = obtainNode(box);
    int minX = n.minX;
    int maxX = n.maxX;
    if (minX <= maxX) {
      int minY = n.minY;
      int maxY = n.maxY;
      if (minY <= maxY) {
        SpatialIndex.QuadNode node = (SpatialIndex.QuadNode) root;
        boolean found = false;
        for (int level = 0; level <= maxDepth; level++) {
          // Shift binds looser than minus, so this is (maxX - minX) >> 1; for minX 0, maxX 256 the
          // midpoint is 128. The same half is used for y, so nodes are square.
          int half = node.maxX - node.minX >> 1;
          int midX = node.minX + half;
          int midY = node.minY + half;

          // descend into the quadrant that fully contains the box, if any
          SpatialIndex.QuadNode child;
          if (level < maxDepth) {
            // Strict compares: a box ending exactly on the midline (maxX == midX) with minX below
            // it straddles and stays in this node.
            if (maxX < midX) {
              if (maxY < midY) {
                child = (SpatialIndex.QuadNode) node.child0;
              } else if (minY < midY) {
                child = null;
              } else {
                child = (SpatialIndex.QuadNode) node.child1;
              }
            } else if (minX < midX) {
              child = null;
            } else if (maxY < midY) {
              child = (SpatialIndex.QuadNode) node.child2;
            } else if (minY < midY) {
              child = null;
            } else {
              child = (SpatialIndex.QuadNode) node.child3;
            }
          } else {
            // At maxDepth every item stays in this node's list.
            child = null;
          }

          if (child == null) {
            // the item can only be stored in this node's list
            SpatialIndex.Box prev = (SpatialIndex.Box) node.value;
            for (SpatialIndex.Box b = (SpatialIndex.Box) node.value; b != null;
                 b = (SpatialIndex.Box) b.next) {
              if (b.payload == item) {
                // prev trails b, so a head match moves node.value and any other match unlinks
                // through prev.
                if (node.value == b) {
                  node.value = (SpatialIndex.Box) b.next;
                } else {
                  prev.next = b.next;
                }
                b.next = null;
                remove(node);
                found = true;
                boxPool.push(n);
                return found;
              }
              prev = b;
            }
            boxPool.push(n);
            return found;
          }
          node = child;
        }
        boxPool.push(n);
        return found;
      }
    }
    throw new IllegalArgumentException();
  }

  /**
   * Appends to results every item whose box overlaps the given box and returns the same list. Each
   * popped node pushes only its next overlapping sibling and its first overlapping child, so the
   * stack holds at most two entries per level.
   */
  @Override
  public List<T> queryItems(Bounds box, List<T> results) {

    SpatialIndex.Box<T> n = obtainNode(box);

    Holder<T> holder = this.holder;

    NodePool<SpatialIndex.NodeList<SpatialIndex.QuadNode<SpatialIndex.Box<T>>>> pool = this.pool;
    IntrusiveNode pooled = pool.head;
    if (pooled == null) {
      pooled = pool.create();
    } else {
      pool.head = (SpatialIndex.NodeList<SpatialIndex.QuadNode<SpatialIndex.Box<T>>>) pooled.next;
      pooled.next = null;
    }
    SpatialIndex.NodeList stack = (SpatialIndex.NodeList) pooled;
    stack.add((SpatialIndex.QuadNode) root);

    while (stack.size > 0) {
      // pop the top node
      int size = stack.size;
      Object[] items = stack.items;
      int top = stack.size = size - 1;
      SpatialIndex.QuadNode node = (SpatialIndex.QuadNode) items[top];
      items[top] = null;

      for (SpatialIndex.Box b = (SpatialIndex.Box) node.value; b != null;
           b = (SpatialIndex.Box) b.next) {
        // Closed intervals on both axes: boxes that only share an edge (maxX 10, minX 10) still
        // match.
        if (b.minX <= n.maxX && n.minX <= b.maxX && b.minY <= n.maxY && n.minY <= b.maxY) {
          Objects.requireNonNull(holder);
          results.add((T) b.payload);
        }
      }

      // A miss in the switch below falls into the next case, so quadrant 0 tries child1, child2,
      // then child3 and pushes the first overlap; quadrant 3 pushes no sibling.
      SpatialIndex.QuadNode p = (SpatialIndex.QuadNode) node.parent;

      // queue the first overlapping sibling that follows this node
      switch (node.quadrant) {
        case 0:
          if (overlaps((SpatialIndex.QuadNode) p.child1, n)) {
            stack.add((SpatialIndex.QuadNode) p.child1);
            break;
          }
        case 1:
          if (overlaps((SpatialIndex.QuadNode) p.child2, n)) {
            stack.add((SpatialIndex.QuadNode) p.child2);
            break;
          }
        case 2:
          if (overlaps((SpatialIndex.QuadNode) p.child3, n)) {
            stack.add((SpatialIndex.QuadNode) p.child3);
          }
      }

      // descend into the first overlapping child
      if (overlaps((SpatialIndex.QuadNode) node.child0, n)) {
        stack.add((SpatialIndex.QuadNode) node.child0);
      } else if (overlaps((SpatialIndex.QuadNode) node.child1, n)) {
        stack.add((SpatialIndex.QuadNode) node.child1);
      } else if (overlaps((SpatialIndex.QuadNode) node.child2, n)) {
        stack.add((SpatialIndex.QuadNode) node.child2);
      } else if (overlaps((SpatialIndex.QuadNode) node.child3, n)) {
        stack.add((SpatialIndex.QuadNode) node.child3);
      }
    }

    // Both pooled objects are returned only after traversal ends; results belongs to the caller.
    pool.push(stack);
    boxPool.push(n);

    return results;
  }

}
