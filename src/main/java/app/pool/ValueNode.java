/*
 * An intrusive list node that carries one value, fixed at construction.
 */
package app.pool;

public class ValueNode<T> extends IntrusiveNode<ValueNode<T>>{

  public final T value;

  public ValueNode(T value) {
    this.value = value;
  }

}
