package RentaLor;

/**
 * An EngineException passed on unchecked.
 */
public class EngineRuntimeException extends RuntimeException {
  public EngineRuntimeException(EngineException cause) {
    // Keeps the cause's message, and getCause returns the EngineException.
    super(cause.getMessage(), cause);
  }
}
