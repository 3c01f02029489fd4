package RentaLor;

/**
 * The requested entity or resource does not exist.
 */
public class NotFoundException extends ConnectionException {
  public NotFoundException(String message) {
    // The connection error code of this exception is always the string "404".
    super("404", message);
  }
}
