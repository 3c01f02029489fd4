package RentaLor;

import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes JSON, and reads it as a tree walked by paths: "/json" is the root, "/json/name" a member,
 * "[n]" the n-th child (from 1) of the selected node and "../" its parent. Node types are
 * 0 object, 1 array, 2 string, 3 number, 4 boolean, 5 null.
 */
public class JsonWrapper {
  private static final ObjectMapper MAPPER = new ObjectMapper();
  private final StringBuilder out = new StringBuilder();
  /**
   * Set once a value or container is complete. separate writes the comma before the next name,
   * value or container, then clears the flag.
   */
  private boolean needComma;
  private String input = "";
  private JsonNode root;
  /** The selected node's path from the root: member names or 1-based indexes. */
  private final List<String> path = new ArrayList<>();

  /**
   * Neither argument is kept.
   */
  public JsonWrapper(Object parent, Object provider) {
  }

  private void separate() {
    if (needComma) {
      out.append(',');
    }
    needComma = false;
  }

  /**
   * quoteAsString escapes quotes, backslashes and control characters; the surrounding quotes are
   * added here.
   */
  private static String quote(String value) {
    return "\"" + new String(JsonStringEncoder.getInstance().quoteAsString(value)) + "\"";
  }

  public void startObject() {
    separate();
    out.append('{');
  }

  public void endObject() {
    out.append('}');
    needComma = true;
  }

  public void startArray() {
    separate();
    out.append('[');
  }

  public void endArray() {
    out.append(']');
    needComma = true;
  }

  public void putName(String name) {
    separate();
    out.append(quote(name)).append(':');
  }

  /** A value: type 2 is written as a string, any other type as it is. */
  public void putValue(String value, int type) {
    separate();
    // Other types are written raw, so the value must already be JSON text such as "12", "true",
    // "null" or "{}".
    out.append(type == 2 ? quote(value) : value);
    needComma = true;
  }

  public void putProperty(String name, String value, int type) {
    putName(name);
    putValue(value, type);
  }

  public String getText() {
    return out.toString();
  }

  public void setInput(String input) {
    this.input = input;
  }

  public void setStrict(boolean strict) {
  }

  public void setInputMode(int mode) {
  }

  public void setBuildTree(boolean buildTree) {
  }

  /**
   * The selection goes back to the root only after a parse that succeeds; a failure leaves the old
   * path.
   */
  public void parse() throws TokenException {
    try {
      root = MAPPER.readTree(input);
      if (root == null) {
        throw new TokenException(302, "No JSON text.");
      }
    } catch (TokenException e) {
      throw e;
    } catch (Exception e) {
      // Any other parser error becomes error 302 with the parser's message.
      throw new TokenException(302, e.getMessage());
    }
    path.clear();
  }

  private JsonNode node(List<String> steps) {
    JsonNode node = root;
    for (String step : steps) {
      if (node == null) {
        return null;
      }
      // "[n]" is a 1-based child index, and any other step is a member name. An absent member
      // yields null, which ends the walk.
      node = step.startsWith("[") ? child(node, Integer.parseInt(step.substring(1, step.length() - 1))) : node.get(step);
    }
    return node;
  }

  /**
   * For an array, the item at that position. For an object, the n-th member's value in document
   * order. Index 0 or past the end gives null.
   */
  private static JsonNode child(JsonNode node, int index) {
    if (node.isArray()) {
      return node.get(index - 1);
    }
    Iterator<JsonNode> it = node.elements();
    for (int i = 1; it.hasNext(); i++) {
      JsonNode next = it.next();
      if (i == index) {
        return next;
      }
    }
    return null;
  }

  /** Selects the node at the path; false (selection unchanged) when there is none. */
  public boolean select(String xpath) {
    // A relative path starts from the current selection. "json" is skipped only as the first step
    // of an absolute path, and ".." above the root fails.
    List<String> steps = xpath.startsWith("/") ? new ArrayList<>() : new ArrayList<>(path);
    for (String step : xpath.split("/")) {
      if (step.isEmpty() || (xpath.startsWith("/") && step.equals("json") && steps.isEmpty())) {
        continue;
      }
      if (step.equals("..")) {
        if (steps.isEmpty()) {
          return false;
        }
        steps.remove(steps.size() - 1);
      } else {
        steps.add(step);
      }
    }
    // The selection changes only when the whole path resolves, e.g. "../[2]" from /json/a/[1]
    // moves to /json/a/[2].
    if (node(steps) == null) {
      return false;
    }
    path.clear();
    path.addAll(steps);
    return true;
  }

  /** The selected node of the parsed tree. */
  JsonNode selectedNode() {
    return node(path);
  }

  public String getNodeValue() {
    JsonNode node = selectedNode();
    // A value node gives its plain text ("5", "true"); a container gives its JSON text.
    return node.isValueNode() ? node.asText() : node.toString();
  }

  public int getNodeType() {
    JsonNode node = selectedNode();
    // JSON null and any other kind of node give 5.
    return node.isObject() ? 0 : node.isArray() ? 1 : node.isTextual() ? 2 : node.isNumber() ? 3 : node.isBoolean() ? 4 : 5;
  }

  /** The member name of the selected node; for an array item, its parent's name. */
  public String getNodeName() {
    // The root is named "json".
    if (path.isEmpty()) {
      return "json";
    }
    String last = path.get(path.size() - 1);
    if (!last.startsWith("[")) {
      return last;
    }
    JsonNode parent = node(path.subList(0, path.size() - 1));
    // Under an object, "[n]" names its n-th member. Under an array it takes the step before, e.g.
    // /json/items/[2] gives "items", or "json" when the array is the root.
    if (parent.isObject()) {
      int index = Integer.parseInt(last.substring(1, last.length() - 1));
      Iterator<Map.Entry<String, JsonNode>> fields = parent.fields();
      for (int i = 1; fields.hasNext(); i++) {
        String name = fields.next().getKey();
        if (i == index) {
          return name;
        }
      }
    }
    return path.size() > 1 ? path.get(path.size() - 2) : "json";
  }

  /**
   * Steps [d, results, [1]] give "/json/d/results/[1]".
   */
  public String getPath() {
    return "/json" + (path.isEmpty() ? "" : "/" + String.join("/", path));
  }

  public void setPath(String xpath) {
    // A path that does not resolve leaves the selection as it was, with no error.
    select(xpath);
  }
}
