package RentaLor;

/**
 * The AES key of a 7z archive could not be derived from its password.
 */
public class KeyGenerationException extends Exception {
  public KeyGenerationException(String message, Throwable cause) {
    super(message, cause);
  }
}
