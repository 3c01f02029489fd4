/*
 * Builds one JSON object from path and value pairs, creating each intermediate object of a path on
 * first use; toString gives the current text.
 */
package RentaLor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Builds a JSON object by paths: set("/json/scope/userId", "jo", STRING) makes
 * {"scope":{"userId":"jo"}}.
 */
public class JsonBuilder {
  private static final ObjectMapper MAPPER = new ObjectMapper();
  private final ObjectNode root = MAPPER.createObjectNode();

  public void set(String path, String value, JsonValueType type) {
    // Removes a leading /json, so /json/a/b gives the steps a and b; a bare /json leaves a single
    // empty member name.
    String[] steps = path.replaceFirst("^/json/?", "").split("/");
    ObjectNode node = root;
    for (int i = 0; i < steps.length - 1; i++) {
      // An existing member is reused and must already be an object, or the cast fails.
      node = node.has(steps[i]) ? (ObjectNode) node.get(steps[i]) : node.putObject(steps[i]);
    }
    String name = steps[steps.length - 1];
    if (value == null || type == JsonValueType.NULL) {
      node.putNull(name);
    } else if (type == JsonValueType.NUMBER) {
      // A value that is not a number throws NumberFormatException; BigDecimal keeps the digits
      // exactly as written.
      node.put(name, new java.math.BigDecimal(value));
    } else if (type == JsonValueType.BOOLEAN) {
      // Only "true", in any letter case, gives true; any other text gives false.
      node.put(name, Boolean.parseBoolean(value));
    } else {
      node.put(name, value);
    }
  }

  @Override
  public String toString() {
    return root.toString();
  }
}
