package RentaLor;

/**
 * An HTTP request failed with a status the caller may retry or handle; the code is the status.
 */
public class HttpStatusException extends ConnectionException {
  /**
   * 0 until setErrorCode is called.
   */
  private int errorCode;

  public HttpStatusException(String code, String message) {
    // code is the HTTP status as text.
    super(code, message);
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }
}
