package RentaLor;

/**
 * The service asks to retry later, after the given milliseconds.
 */
public class RetryException extends ConnectionException {
  /**
   * Stays 0 until setRetryAfter is called.
   */
  private int retryAfter;

  public RetryException(String code, String message) {
    super(code, message);
  }

  public void setRetryAfter(int milliseconds) {
    this.retryAfter = milliseconds;
  }

  public int getRetryAfter() {
    return retryAfter;
  }
}
