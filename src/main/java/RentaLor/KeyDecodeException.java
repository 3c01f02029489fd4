package RentaLor;

/**
 * A protected key could not be decoded, with a code (280: wrong password or damaged data).
 */
public class KeyDecodeException extends RuntimeException {
  private final int code;

  public KeyDecodeException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
