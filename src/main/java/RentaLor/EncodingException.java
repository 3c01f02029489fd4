package RentaLor;

/**
 * An element could not be encoded.
 */
public class EncodingException extends CryptoException {
  /**
   * A CryptoException, so handlers of that type catch it too.
   */
  public EncodingException(String message) {
    super(message);
  }
}
