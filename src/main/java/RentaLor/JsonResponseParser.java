package RentaLor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the rows of a JSON answer: the object at the path ("/json" is the root), or each object
 * of the array there, is one row of its members; mappings rename members (member path to column).
 */
public class JsonResponseParser {
  private final ODataSettings settings;
  private Hashtable<String, String> mappings = new Hashtable<>();
  private String path = "/json";
  private final List<ConnectionProperties> rows = new ArrayList<>();

  public JsonResponseParser(ODataSettings settings) {
    this.settings = settings;
  }

  /** The column names by member path, the path of the rows, and whether nested members count. */
  public void configure(Hashtable<String, String> mappings, String path, boolean flatten) {
    this.mappings = mappings;
    this.path = path;
  }

  public void parse(String json) throws ConnectionException {
    JsonNode node;
    try {
      node = new ObjectMapper().readTree(json);
    } catch (Exception e) {
      throw new ODataException("The answer is not JSON: " + StringUtils.getMessage(e));
    }
    // "/json" and "/json/" both mean the root. Empty steps are skipped, so "/json/d//results"
    // reads d, then results.
    for (String step : path.replaceFirst("^/json/?", "").split("/")) {
      if (!step.isEmpty()) {
        node = node.path(step);
      }
    }
    List<JsonNode> items = new ArrayList<>();
    // A missing or value node at the path gives no rows.
    if (node.isArray()) {
      node.forEach(items::add);
    } else if (node.isObject()) {
      items.add(node);
    }
    for (JsonNode item : items) {
      ConnectionProperties row = new ConnectionProperties();
      for (Iterator<Map.Entry<String, JsonNode>> it = item.fields(); it.hasNext();) {
        Map.Entry<String, JsonNode> f = it.next();
        // Mapping keys must start with the path exactly as configured: under "/json/d/results",
        // member name is looked up as "/json/d/results/name".
        String name = mappings.getOrDefault(path + "/" + f.getKey(), f.getKey());
        // Nested objects and arrays are stored as their JSON text.
        row.setValue(name, f.getValue().isValueNode() ? f.getValue().asText() : f.getValue().toString());
      }
      // Rows from each parse are added to the rows already read; the list is never cleared here.
      rows.add(row);
    }
  }

  public List<ConnectionProperties> getRows() {
    return rows;
  }
}
