/*
 * Lets callers address a parsed JSON document with paths relative to its root. It adds the /json
 * prefix before each path reaches JsonWrapper, and reads the value members of the selected node as
 * indexed attributes.
 */
package RentaLor;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A JSON document read by paths from its root, such as "/d/results/[1]/name" (see JsonWrapper);
 * the attributes of the selected node are its members that hold values.
 */
public class JsonDocument extends JsonWrapper {
  public JsonDocument() {
    super(null, null);
  }

  public void load(String json) throws ConnectionException {
    setInput(json);
    try {
      // Parsing resets the selection to the root; a parse failure is reported as an
      // ODataException.
      parse();
    } catch (TokenException e) {
      throw new ODataException("Invalid JSON: " + e.getMessage());
    }
  }

  public boolean hasXPath(String path) {
    // The current selection is saved and restored so that a successful test does not move it.
    String current = getPath();
    boolean found = select("/json" + path);
    select(current);
    return found;
  }

  public void setXPath(String path) {
    select("/json" + path);
  }

  public String getText() {
    return getNodeValue();
  }

  /**
   * Rebuilt on every call, in member order, skipping objects and arrays; an array or a plain value
   * has no fields, so it gives an empty list.
   */
  private List<Map.Entry<String, JsonNode>> attributes() {
    List<Map.Entry<String, JsonNode>> values = new ArrayList<>();
    JsonNode node = selectedNode();
    for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {
      Map.Entry<String, JsonNode> field = it.next();
      if (field.getValue().isValueNode()) {
        values.add(field);
      }
    }
    return values;
  }

  public int getAttributeCount() {
    return attributes().size();
  }

  public String getAttributeName(int index) {
    // An index outside 0 to count minus one throws IndexOutOfBoundsException.
    return attributes().get(index).getKey();
  }

  public String getAttributeValue(int index) {
    return attributes().get(index).getValue().asText();
  }
}
