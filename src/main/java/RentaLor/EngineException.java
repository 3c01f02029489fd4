package RentaLor;

/**
 * A token engine was given a setting or command it cannot take.
 */
public class EngineException extends Exception {
  /**
   * Checked. EngineRuntimeException carries it where a checked exception cannot be thrown.
   */
  public EngineException(String message) {
    super(message);
  }
}
