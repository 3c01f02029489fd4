package RentaLor;

/**
 * An error while evaluating a row formula.
 */
public class ExpressionException extends Exception {
  /**
   * Checked, so callers of formula evaluation must handle it.
   */
  public ExpressionException(String message) {
    super(message);
  }
}
