package RentaLor;

/**
 * An index outside an entry list.
 */
public class InvalidIndexException extends Exception {
  /**
   * The message is handed to Exception unchanged and comes back from getMessage.
   */
  public InvalidIndexException(String message) {
    super(message);
  }
}
