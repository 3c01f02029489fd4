package RentaLor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.ByteArrayInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The error body of a failed HTTP request. A JSON or XML body is parsed for its message (the
 * OData forms error.message.value and error.message, or message / error_description). Any other
 * body is not read; a status that asks for a retry later (408, 429, 502, 503, 504) then gives an
 * exception of its own.
 */
public class HttpErrorResponse {
  private static final ObjectMapper JSON = new ObjectMapper();
  private final boolean json;
  private final boolean xml;
  /**
   * "500" until createException records the real status; parseException uses whatever is here.
   */
  private String status = "500";
  private String message;

  public HttpErrorResponse(String mimeType, HttpRequest request) throws ConnectionException {
    // A null type is neither kind. Matching is by substring, e.g. "application/problem+json"
    // counts as JSON.
    String type = mimeType == null ? "" : mimeType.toLowerCase();
    json = type.contains("json");
    xml = type.contains("xml");
  }

  /** The exception for a retry status with an unreadable body, else null (the body is parsed or the caller decides). */
  public HttpStatusException createException(int status) {
    // Records the status for parseException, so it must be called first.
    this.status = String.valueOf(status);
    boolean retry = status == 408 || status == 429 || status == 502 || status == 503 || status == 504;
    // Null when the body can be parsed or the status is not a retry status; the caller then
    // decides.
    return json || xml || !retry ? null : new HttpStatusException(this.status, "The server answered with HTTP status " + status + ".");
  }

  /** The exception that the body describes, or null when it cannot be read. */
  public HttpStatusException parseException(byte[] data, int offset, int length) {
    try {
      String code = null;
      // Any body that is not JSON is parsed as XML.
      if (json) {
        JsonNode root = JSON.readTree(data, offset, length);
        // A top-level error member holds the details, and otherwise the root itself does.
        JsonNode error = root.has("error") ? root.get("error") : root;
        JsonNode text = error.path("message");
        // The OData form nests the text in message.value, and the plain form gives message as
        // text.
        message = text.isObject() ? text.path("value").asText(null) : text.asText(null);
        // When error is a plain string, error_description is preferred, else the error string
        // itself.
        if (message == null && error.isTextual()) {
          message = root.path("error_description").asText(error.asText());
        }
        code = error.path("code").asText(null);
      } else {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(data, offset, length));
        // Any namespace is accepted; the first message and code anywhere in the document are used.
        NodeList messages = doc.getElementsByTagNameNS("*", "message");
        NodeList codes = doc.getElementsByTagNameNS("*", "code");
        message = messages.getLength() > 0 ? messages.item(0).getTextContent() : null;
        code = codes.getLength() > 0 ? codes.item(0).getTextContent() : null;
      }
      if (message == null) {
        return null;
      }
      // With a code, the text is "code: message", e.g. "InvalidKey: The key is wrong".
      HttpStatusException e = new HttpStatusException(status, StringUtils.isNullOrEmpty(code) ? message : code + ": " + message);
      // The numeric status, or 0 when the status is not a number.
      e.setErrorCode(StringUtils.toInt(status, 0));
      return e;
    } catch (Exception e) {
      return null;
    }
  }

  public String getMessage() {
    return message;
  }
}
