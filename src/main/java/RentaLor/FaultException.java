package RentaLor;

/**
 * The server answered with one of the configured fault status codes.
 */
public class FaultException extends ConnectionException {
  public FaultException(String message) {
    // Category Fault sets it apart from other connection errors.
    super("Fault", message);
  }
}
