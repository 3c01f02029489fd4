package RentaLor;

/**
 * A big number overflowed its capacity or was divided by zero.
 */
public class BigNumberException extends Exception {
  /**
   * Carries a message only; no cause is chained.
   */
  public BigNumberException(String message) {
    super(message);
  }
}
