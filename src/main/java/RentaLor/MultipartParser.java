/*
 * Splits a multipart body on its boundary. setContentType pulls the boundary out of the header and
 * setContent stores the text, and parse must run after both. parse fills the part list that the
 * getters read by index, and clears earlier parts first. Each part is kept as a pair: its
 * Content-Type header line and the text after its blank line.
 */
package RentaLor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a multipart body (such as an OData batch response) into its parts, each with its MIME
 * headers and its content after them.
 */
public class MultipartParser {
  private String boundary;
  private String content = "";
  private final List<String[]> parts = new ArrayList<>();

  /** The whole header line, such as "Content-Type: multipart/mixed; boundary=b". */
  public void setContentType(String header) {
    // The boundary may be quoted, and the group stops at a quote, semicolon or whitespace, so
    // boundary="b1"; x=y gives b1.
    Matcher m = Pattern.compile("boundary=\"?([^\";\\s]+)\"?").matcher(header);
    boundary = m.find() ? m.group(1) : null;
  }

  public void setContent(String content) {
    this.content = content == null ? "" : content;
  }

  public void parse() throws ConnectionException {
    parts.clear();
    if (boundary == null) {
      throw new ODataException("The multipart content type names no boundary.");
    }
    // Splitting on --boundary, with an optional CRLF before it, leaves the preamble at index 0,
    // which the loop skips.
    String[] pieces = content.split("(?:\\r\\n)?--" + Pattern.quote(boundary));
    for (int i = 1; i < pieces.length; i++) {
      String piece = pieces[i];
      // A piece that starts with -- follows the closing delimiter, so it ends the parts.
      if (piece.startsWith("--")) {
        break;
      }
      piece = piece.startsWith("\r\n") ? piece.substring(2) : piece;
      int end = piece.indexOf("\r\n\r\n");
      String headers = end < 0 ? piece : piece.substring(0, end);
      String body = end < 0 ? "" : piece.substring(end + 4);
      String type = "";
      for (String header : headers.split("\r\n")) {
        if (header.toLowerCase().startsWith("content-type:")) {
          type = header;
        }
      }
      parts.add(new String[] {type, body});
    }
  }

  public int getPartCount() {
    return parts.size();
  }

  public String getPartContentType(int index) {
    String header = parts.get(index)[0];
    // The text after the first colon is the value, so "Content-Type: application/http" gives
    // application/http.
    return header.isEmpty() ? "" : header.substring(header.indexOf(':') + 1).trim();
  }

  public String getPartContentTypeHeader(int index) {
    return parts.get(index)[0];
  }

  public String getPartContent(int index) {
    return parts.get(index)[1];
  }
}
