package RentaLor;

/**
 * A hash could not be set up or computed.
 */
public class HashException extends CryptoOperationException {
  public HashException(String message) {
    super(message);
  }
}
