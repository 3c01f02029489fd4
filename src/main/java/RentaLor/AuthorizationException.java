package RentaLor;

/**
 * The service refused the credentials.
 */
public class AuthorizationException extends ConnectionException {
  /**
   * code is what catch handlers match against, ignoring case.
   */
  public AuthorizationException(String code, String message) {
    super(code, message);
  }
}
