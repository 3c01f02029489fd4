package RentaLor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Reads the links of a JSON $links or $ref answer: the object a query path such as "/json" or
 * "/json/value" reaches (each item when it is an array) is one record, whose columns the mappings
 * name: "query/member" or "query/[@member]" takes that member.
 */
public class JsonLinkParser extends XmlLinkParser {
  public JsonLinkParser(ODataSettings settings) {
    super(settings);
  }

  @Override
  public void parse() throws ConnectionException {
    JsonNode root;
    try {
      root = new ObjectMapper().readTree(input);
    } catch (Exception e) {
      throw new ODataException("Invalid JSON links: " + StringUtils.getMessage(e));
    }
    for (String query : queries) {
      JsonNode node = root;
      // The leading '/' is dropped, and "json" steps are skipped wherever they stand. A missing
      // member gives a missing node, not null.
      for (String step : query.substring(1).split("/")) {
        if (!step.equals("json")) {
          node = node.path(step);
        }
      }
      List<JsonNode> items = new ArrayList<>();
      // A missing node, or one holding a value, gives no records.
      if (node.isArray()) {
        node.forEach(items::add);
      } else if (node.isObject()) {
        items.add(node);
      }
      for (JsonNode item : items) {
        Map<String, String> columns = new Hashtable<>();
        for (Map.Entry<String, String> mapping : mappings.entrySet()) {
          // Only mappings one level below the query count: for "/json/value", "/json/value/url" is
          // taken and "/json/value/a/b" is not.
          if (mapping.getKey().startsWith(query + "/") && !mapping.getKey().substring(query.length() + 1).contains("/")) {
            // "[@url]" becomes "url"; a plain member name is kept.
            String member = mapping.getKey().substring(query.length() + 1).replaceAll("^\\[@(.*)\\]$", "$1");
            // A member that is absent or not a value is left out of the record rather than set
            // empty.
            if (item.path(member).isValueNode()) {
              columns.put(mapping.getValue(), item.path(member).asText());
            }
          }
        }
        // One record per item, even when no column was filled.
        emit(columns);
      }
    }
  }
}
