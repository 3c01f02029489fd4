package RentaLor;

import java.io.IOException;

/**
 * An I/O error with a numeric code.
 */
public class ErrorCodeException extends IOException {
  /**
   * The code travels with the exception. As an IOException, I/O handlers catch it too.
   */
  private final int code;

  public ErrorCodeException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
