/*
 * Runs a request and buffers its whole response body in memory. readBytes installs a listener that
 * copies response data, executes the method and returns the buffer; readText and readString decode
 * it. BodyListener gives empty handlers, so subclasses override only the events they need.
 */
package RentaLor;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Runs a request and gives its whole body.
 */
public class ResponseReader {
  public String readString(HttpConnection connection) throws ConnectionException {
    // A POST decoded as UTF-8.
    return readText(connection, "POST", "utf-8");
  }

  public String readText(HttpConnection connection, String method, String charset) throws ConnectionException {
    // An empty charset falls back to utf-8; an unknown name makes Charset.forName throw.
    return new String(readBytes(connection, method), Charset.forName(StringUtils.defaultIfEmpty(charset, "utf-8")));
  }

  public byte[] readBytes(HttpConnection connection, String method) throws ConnectionException {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    // Installed before executeMethod, since data arrives only while that call runs.
    connection.setPrimaryListener(new BodyListener() {
      @Override
      public void onData(int direction, long total, int current, byte[] data) {
        // Only direction 1, the response, is kept; the request's own data is dropped.
        if (direction == 1) {
          body.write(data, 0, data.length);
        }
      }
    });
    connection.executeMethod(method);
    return body.toByteArray();
  }

  /** A response listener that ignores everything but what a subclass takes. */
  static class BodyListener implements PrimaryResponseListener {
    public void onData(int direction, long total, int current, byte[] data) {}

    public void onRequestComplete(int direction) {}

    public void onStatus(int code, String text) {}

    public void onHeaderLine(String name, int code, String description) {}

    public void onMessage(int type, String message) {}

    public void onFailure(int code, String description) {}

    public void onHeader(String name, String value) {}

    public void onRedirect(String location, boolean[] accept) {}

    public void onCookie(String name, String value, String expires, String domain, String path, boolean secure) {}

    public void onResponseStatus(String version, int code, String text) {}

    public void onResponseEnd(int direction) {}

    public void onText(String text) {}

    public void onResponseBytes(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {}
  }
}
