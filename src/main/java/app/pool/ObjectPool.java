/*
 * Hands out intrusive nodes from its own linked list and keeps a capacity and a size count.
 */
package app.pool;

public abstract class ObjectPool<T extends IntrusiveNode<?>> {

  public final boolean reuse;
  public final int capacity;
  public int size;
  public T head;

  public ObjectPool(int capacity) {
    this.capacity = capacity;
    this.size = 0;
    this.reuse = true;
  }

  public abstract T create();

  /**
   * Locking the pool stops concurrent callers from taking the same node. When the list is empty,
   * create is called and size is left unchanged. A taken node has its next cleared, so it leaves
   * detached from the list.
   */
  public T acquire() {
    synchronized (this) {
      T result = head;
      if (result == null) {
        return create();
      }
      size--;
      head = (T) result.next;
      result.next = null;
      return result;
    }
  }
}
