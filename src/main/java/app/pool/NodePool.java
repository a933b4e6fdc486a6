/*
 * Keeps a free list of intrusive nodes. push links a node in front of head unless accept rejects
 * it, and create supplies new nodes.
 */
package app.pool;

import javax.annotation.CheckReturnValue;

public abstract class NodePool<T extends IntrusiveNode<?>>  {

  public T head;

  public boolean accept(T node) {
    return true;
  }

  public abstract T create();

  @CheckReturnValue
  public T push(T node) {
    if (!accept(node)) {
      return null;
    }
    ((IntrusiveNode) node).next = head;
    head = node;
    return null;
  }

}
