package RentaLor;

/**
 * A component was given a setting or data it cannot use.
 */
public class ComponentException extends Exception {
  /**
   * Checked; ComponentRuntimeException carries it where only unchecked exceptions can pass.
   */
  public ComponentException(String message) {
    super(message);
  }
}
