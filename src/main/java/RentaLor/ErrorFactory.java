package RentaLor;

/**
 * Builds connector errors from a message pattern with {0}-style placeholders.
 */
public class ErrorFactory {
  public static ConnectionException create(String category, String msgFormat, Object[] args) {
    // The category stays apart from the message. args fill the placeholders {0}, {1} and so on in
    // order.
    return new ConnectionException(category, StringUtils.format(msgFormat, args));
  }
}
