package RentaLor;

/**
 * An error of the token and numbered-file readers, with a numeric code.
 */
public class TokenException extends RuntimeException {
  private final int code;

  /**
   * The code travels beside the message, so callers can branch on getCode without parsing the
   * text.
   */
  public TokenException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
