/*
 * An unchecked exception used by the Checks helpers, with or without a message.
 */
package app.exception;

public class ValidationException extends RuntimeException {

  public ValidationException() {
    super();
  }

  public ValidationException(String message) {
    super(message);
  }
}
