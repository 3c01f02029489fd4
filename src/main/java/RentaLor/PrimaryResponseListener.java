package RentaLor;

/**
 * Receives the events of an HTTP request: status, headers, cookies, redirects, data (direction 0
 * is the request, 1 the response) and the server certificate.
 */
public interface PrimaryResponseListener {
  void onRequestComplete(int direction);

  void onStatus(int code, String text);

  void onHeaderLine(String name, int code, String description);

  void onMessage(int type, String message);

  void onFailure(int code, String description);

  void onHeader(String name, String value);

  /**
   * accept is an array so the listener can write its answer back to the caller.
   */
  void onRedirect(String location, boolean[] accept);

  void onCookie(String name, String value, String expires, String domain, String path, boolean secure);

  void onResponseStatus(String version, int code, String text);

  void onResponseEnd(int direction);

  void onData(int direction, long total, int current, byte[] data);

  void onText(String text);

  /**
   * As in onRedirect, the listener writes its answer about the certificate into accept.
   */
  void onResponseBytes(byte[] certificate, String subject, String issuer, String status, boolean[] accept);
}
