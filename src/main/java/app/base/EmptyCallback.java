/*
 * A callback type whose only method, reset, does nothing.
 */
package app.base;

public class EmptyCallback {

  public void reset() {
  }
}
