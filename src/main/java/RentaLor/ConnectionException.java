package RentaLor;

/**
 * An error of the connector, with a code naming where it came from (a category, an HTTP status
 * or a function name) and a message.
 */
public class ConnectionException extends Exception {
  private final String code;

  public ConnectionException(String code, String message) {
    super(message);
    // The code is kept apart from the message, so callers can test it without parsing text.
    this.code = code;
  }

  public String getCode() {
    return code;
  }
}
