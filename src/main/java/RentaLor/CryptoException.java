package RentaLor;

/**
 * A failure in a cryptographic operation, with an optional code (2001: invalid tag size).
 */
public class CryptoException extends RuntimeException {
  private final int code;

  public CryptoException(String message) {
    // A message alone gets code 0.
    this(0, message);
  }

  public CryptoException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
