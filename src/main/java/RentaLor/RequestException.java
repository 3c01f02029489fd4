package RentaLor;

/**
 * An HTTP request could not be set up or did not succeed.
 */
public class RequestException extends ConnectionException {
  public RequestException(String message) {
    super("Request", message);
  }

  public RequestException(Exception cause) {
    // Takes the cause's message as its own, then chains the cause.
    this(StringUtils.getMessage(cause));
    initCause(cause);
  }
}
