package app.index;

/**
 * Quadtree keyed by integer cells. Freed nodes are chained through their parent field from
 * freeHead and reused.
 */
public abstract class TreeIndex<T extends TreeNode<T, E>, E> {


 public T freeHead;

 public final T root;

 public TreeIndex() {
  root = newNode();
  root.quadrant = -1;
  // The root is its own parent with quadrant -1, so remove stops there and never unlinks it.
  root.parent = root;
 }

 /**
  * scale is the side length, so valid coordinates run from 0 to scale-1. The message prints scale
  * >> 1.
  */
 public static void checkPosition(int x, int y, int scale) {
  if (x < 0 || x >= scale ||
      y < 0 || y >= scale) {
   throw new IllegalArgumentException("invalid position " + x + "/" + y + "/" + (scale >> 1));
  }
 }

 public abstract void release(E value);

 public abstract T newNode();

 public T findOrCreate(int x, int y, int depth) {
  // depth levels give 2^depth cells per side: depth 3 accepts x and y in 0..7.
  checkPosition(x, y, 1 << depth);
  if (depth == 0) {
   return root;
  }
  T node = root;
  // For x=5, y=2 and depth 3, the path takes quadrant 1, then 2, then 1.
  for (int i = depth - 1; i >= 0; --i) {
   // one bit of x and one bit of y select the quadrant on this level
   int divider = (y >> i & 1) << 1 | (x >> i & 1);
   // Each node on the path, root included, gains one reference per insertion. remove undoes
   // exactly these increments.
   node.refCount++;
   T child = null;
   switch (divider) {
    case 0:
     child = node.child0;
     break;
    case 1:
     child = node.child1;
     break;
    case 2:
     child = node.child2;
     break;
    case 3:
     child = node.child3;
     break;
   }
   if (child == null) {
    final T free = freeHead;
    if (free != null) {
     freeHead = free.parent;
     child = free;
    } else {
     child = newNode();
    }
    // A recycled node keeps its old count, so it is reset here. quadrant and parent are
    // overwritten below.
    child.refCount = 0;
    child.quadrant = divider;
    child.parent = node;
    switch (divider) {
     case 0:
      node.child0 = child;
      break;
     case 1:
      node.child1 = child;
      break;
     case 2:
      node.child2 = child;
      break;
     case 3:
      node.child3 = child;
      break;
    }
   }
   node = child;
  }
  // The target cell counts the entry too, so each call must be paired with one remove of that
  // node.
  node.refCount++;
  return node;
 }

 /**
  * Walks up to the root decrementing each count. A node reaching zero is unlinked, its value
  * released, and pushed on the free list. Reaching null before the root throws.
  */
 public boolean remove(T node) {
  T parent;
  while (node != root) {
   if (node == null) {
    throw new IllegalStateException("Item not in index");
   }
   parent = node.parent;
   if (--node.refCount == 0) {
    switch (node.quadrant) {
     case 0:
      parent.child0 = null;
      break;
     case 1:
      parent.child1 = null;
      break;
     case 2:
      parent.child2 = null;
      break;
     case 3:
      parent.child3 = null;
      break;
    }
    // A freed node gives up its value, so a reused node starts empty.
    release(node.value);
    node.value = null;
    // parent now serves as the free-list link, so a freed node no longer points at its old parent.
    node.parent = freeHead;
    freeHead = node;
   }
   node = parent;
  }
  // The root is never unlinked; only its count drops.
  root.refCount--;
  return true;
 }
}
