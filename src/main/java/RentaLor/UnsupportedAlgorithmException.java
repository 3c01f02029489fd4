package RentaLor;

/**
 * The algorithm is not available in the current mode.
 */
public class UnsupportedAlgorithmException extends CryptoOperationException {
  /**
   * Carries only a message; handlers for CryptoOperationException receive it too.
   */
  public UnsupportedAlgorithmException(String message) {
    super(message);
  }
}
