package RentaLor;

/**
 * A failure of the HTTP client with its error code: 301 for an HTTP error status, 151 socket
 * closed, 163 connection failed, 276 connection aborted, 10054 connection reset, 10060 timed out.
 */
public class NetworkException extends RuntimeException {
  /**
   * One of the codes listed above; getCode gives it back unchanged, apart from the message.
   */
  private final int code;

  public NetworkException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
