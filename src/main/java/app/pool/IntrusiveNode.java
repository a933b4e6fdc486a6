/*
 * A singly linked node whose link is stored in the element itself, so lists need no wrapper
 * objects. NodeIterator walks such a chain from head and is its own Iterable, so each call to
 * iterator() restarts the walk at head.
 */
package app.pool;

import java.util.Iterator;

public class IntrusiveNode<T extends IntrusiveNode<T>> {

  public T next;

  public static class NodeIterator<T extends IntrusiveNode<?>> implements Iterable<T>, Iterator<T> {

    public T head;
    public T cursor;

    @Override
    public T next() {
      // Once the chain is exhausted, next throws instead of returning null.
      T result = cursor;
      if (result == null) {
        throw new IllegalStateException();
      }
      cursor = (T) result.next;
      return result;
    }

    @Override
    public boolean hasNext() {
      return cursor != null;
    }

    @Override
    public Iterator<T> iterator() {
      this.cursor = this.head;
      return this;
    }

    // unlinks the element last returned by next()
    @Override
    public void remove() {
      IntrusiveNode head = this.head;
      if (head.next == cursor) {
        this.head = (T) head.next;
      } else  {
        while (head.next.next != cursor) {
          head = head.next;
        }
        head.next = cursor;
      }
    }
  }
}
