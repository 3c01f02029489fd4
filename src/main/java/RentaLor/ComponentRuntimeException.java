package RentaLor;

/**
 * A ComponentException passed on unchecked.
 */
public class ComponentRuntimeException extends RuntimeException {
  public ComponentRuntimeException(ComponentException cause) {
    // Keeps the message and holds the original as the cause, so it can be unwrapped.
    super(cause.getMessage(), cause);
  }
}
