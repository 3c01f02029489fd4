package RentaLor;

/**
 * A key or signature did not validate, with a code (119: revocation signature not valid).
 */
public class KeyValidationException extends RuntimeException {
  private final int code;

  public KeyValidationException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
