package RentaLor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed query with the columns of the tables it may use.
 */
public class ParseTree {
  private final QueryNode root;
  private final Map<String, List<String>> tables = new HashMap<>();

  public ParseTree(QueryNode root) {
    this.root = root;
  }

  public QueryNode getRoot() {
    return root;
  }

  public void addTable(String name, String... columns) {
    // Keys are lower-cased so lookups ignore case, and a repeated name replaces the earlier
    // columns. List.of makes the list unmodifiable and throws on a null column.
    tables.put(name.toLowerCase(), List.of(columns));
  }

  /** The table's columns, or null for an unknown table; names match without regard to case. */
  public List<String> getColumns(String table) {
    return tables.get(table.toLowerCase());
  }
}
