package RentaLor;

/**
 * Passes the events of an HTTP client or transport on to the HttpConnection that runs it.
 */
public class EventSink {
  /**
   * Every event goes to this one connection.
   */
  private final HttpConnection connection;

  public EventSink(HttpConnection connection) {
    this.connection = connection;
  }


  void failure(int code, String description) {
    connection.notifyFailure(code, description);
  }

  void responseStatus(String version, int code, String text) {
    connection.onResponseStatus(version, code, text);
  }

  void header(String name, String value) {
    connection.addResponseHeader(name, value);
  }

  void cookie(String name, String value, String expires, String domain, String path, boolean secure) {
    connection.onCookie(name, value, expires, domain, path, secure);
  }

  /** Whether the redirect to location is to be followed. */
  boolean redirect(String location) {
    // A one-element array lets the handler set the answer. It stays false unless the handler sets
    // it.
    boolean[] accept = {false};
    connection.onRedirect(location, accept);
    return accept[0];
  }

  /** Whether the server certificate, which the default trust refused, is to be accepted. */
  boolean certificate(byte[] encoded, String subject, String issuer, String status) {
    // The certificate is refused unless the handler sets the flag.
    boolean[] accept = {false};
    connection.onResponseBytes(encoded, subject, issuer, status, accept);
    return accept[0];
  }

  /** The start of a transfer: 0 after the request headers, 1 after the response headers. */
  void transferStart(int direction) {
    connection.onResponseEnd(direction);
  }

  void data(int direction, long total, byte[] chunk) {
    // The chunk's length is passed alongside it, so chunk must not be null.
    connection.onData(direction, total, chunk.length, chunk);
  }

  /** The end of a transfer in the direction. */
  void transferEnd(int direction) {
    connection.onRequestComplete(direction);
  }
}
