package RentaLor;

/**
 * A cryptographic operation failed.
 */
public class CryptoOperationException extends Exception {
  /**
   * Checked, unlike CryptoException, so callers must handle it.
   */
  public CryptoOperationException(String message) {
    super(message);
  }
}
