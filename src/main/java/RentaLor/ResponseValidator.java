/*
 * Buffers response data and, on completion, decodes it with the charset and runs the parser. Any
 * failure is kept in error for the caller to check after the request. The constructor registers
 * the validator with the connection, so it must be built before the request runs.
 */
package RentaLor;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Collects a response's body and, once it is complete and the status is below 400, hands it to
 * the parser. A missing required header or a parse failure is kept in error.
 */
public class ResponseValidator extends ResponseReader.BodyListener {
  public ConnectionException error;
  private final ResponseListener parser;
  private final HttpConnection connection;
  private final String requiredHeader;
  private final ByteArrayOutputStream body = new ByteArrayOutputStream();
  private String charset = "utf-8";

  public ResponseValidator(ResponseListener parser, HttpConnection connection, String requiredHeader) {
    this.parser = parser;
    this.connection = connection;
    this.requiredHeader = requiredHeader;
    connection.setPrimaryListener(this);
  }

  public void setCharset(String charset) {
    this.charset = charset;
  }

  @Override
  public void onData(int direction, long total, int current, byte[] data) {
    if (direction == 1) {
      body.write(data, 0, data.length);
    }
  }

  @Override
  public void onRequestComplete(int direction) {
    // Error statuses are never parsed, and once error is set it is kept, so the first failure
    // wins.
    if (direction != 1 || connection.getStatusCode() >= 400 || error != null) {
      return;
    }
    // The header is looked up lowercased, so response header names are expected in lower case.
    if (!StringUtils.isNullOrEmpty(requiredHeader) && !connection.getResponseHeaders().containsKey(requiredHeader.toLowerCase())) {
      error = new ODataException("The response has no " + requiredHeader + " header.");
      return;
    }
    try {
      parser.setInput(new String(body.toByteArray(), Charset.forName(charset)));
      parser.parse();
    } catch (ConnectionException e) {
      error = e;
    } catch (RuntimeException e) {
      // Parser runtime failures are wrapped, so callers see one exception type.
      error = new ODataException("Unable to read the response: " + StringUtils.getMessage(e));
    }
  }
}
