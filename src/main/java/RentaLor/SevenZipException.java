package RentaLor;

/**
 * An error while reading a 7z archive, with an optional code (250 unsupported method, 105 missing
 * password).
 */
public class SevenZipException extends RuntimeException {
  /**
   * 0 when no code was given.
   */
  private int code;

  public SevenZipException(String message) {
    super(message);
  }

  public SevenZipException(Throwable cause) {
    // Takes the cause's message, so getMessage reads the same as the cause's.
    super(cause.getMessage(), cause);
  }

  public SevenZipException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
