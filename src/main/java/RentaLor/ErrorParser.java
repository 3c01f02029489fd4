package RentaLor;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Finds the message of an OData error in a body (an HTTP message or just its payload).
 */
public class ErrorParser {
  /**
   * The error message, or null when the body is no error: the first JSON path (primary paths) or
   * XML element path (secondary paths) that holds text.
   */
  public static String getErrorMessage(String body, String format, String statusLine, String contentType, String[] primaryPaths,
      String[] secondaryPaths, Object options) {
    if (StringUtils.isNullOrEmpty(body)) {
      return null;
    }
    // A raw HTTP message is cut after its first blank line, so only the payload is parsed.
    // Otherwise the body is trimmed.
    String payload = body.contains("\r\n\r\n") && body.trim().startsWith("HTTP/") ? body.substring(body.indexOf("\r\n\r\n") + 4) : body.trim();
    try {
      // Only JSON and XML payloads are read. Any other text gives null.
      if (payload.startsWith("{")) {
        JsonDocument json = new JsonDocument();
        json.load(payload);
        for (String path : primaryPaths) {
          // Absent paths are skipped.
          if (json.hasXPath(path)) {
            json.setXPath(path);
            if (json.getNodeType() == 2) {
              return json.getText();
            }
          }
        }
      } else if (payload.startsWith("<")) {
        Element root = ResponseListener.parseXml(payload);
        for (String path : secondaryPaths) {
          Node node = root;
          String[] steps = path.split("/");
          // The first step must match the root element's local name; otherwise the path is
          // skipped.
          if (!steps[0].equals(root.getLocalName())) {
            continue;
          }
          // Each further step takes the first direct child with that local name. A missing child
          // ends the walk with null.
          for (int i = 1; node != null && i < steps.length; i++) {
            Node child = node.getFirstChild();
            while (child != null && !steps[i].equals(child.getLocalName())) {
              child = child.getNextSibling();
            }
            node = child;
          }
          // Blank text falls through to the next path.
          if (node != null && !node.getTextContent().isBlank()) {
            return node.getTextContent().trim();
          }
        }
      }
    } catch (Exception e) {
      // A payload that fails to parse counts as having no error message.
      return null;
    }
    return null;
  }
}
