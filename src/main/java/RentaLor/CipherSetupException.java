package RentaLor;

/**
 * A cipher was given settings it does not support.
 */
public class CipherSetupException extends Exception {
  /**
   * A checked exception, so callers setting up a cipher must handle or declare it.
   */
  public CipherSetupException(String message) {
    super(message);
  }
}
