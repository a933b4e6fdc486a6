/*
 * A node in a four-way tree, holding a parent link, a reference count, a value and one child slot
 * per quadrant. childValue returns null for an absent child or for a divider outside 0 to 3.
 */
package app.index;

public class TreeNode<T extends TreeNode<T, E>, E> {

 public int quadrant;

 public int refCount = 0;
 public E value;

 public T parent;
 public T child0;
 public T child1;
 public T child2;
 public T child3;


 public E childValue(int divider) {
  switch (divider) {
   case 0:
    return child0 != null ? child0.value : null;
   case 1:
    return child1 != null ? child1.value : null;
   case 2:
    return child2 != null ? child2.value : null;
   case 3:
    return child3 != null ? child3.value : null;
   default:
    return null;
  }
 }


}
