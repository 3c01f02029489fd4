package RentaLor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A SELECT of a list of columns (which may hold "*" or "t.*") from one table.
 */
public class SelectStatement extends QueryNode {
  private final String table;
  private final List<String> columns;

  public SelectStatement(String table, String... columns) {
    this.table = table;
    // Copied into an ArrayList because a list from Arrays.asList cannot grow or shrink, and
    // rewrites change this list.
    this.columns = new ArrayList<>(Arrays.asList(columns));
  }

  public String getTable() {
    return table;
  }

  /** The select list itself, which rewrites change in place. */
  public List<String> getColumns() {
    return columns;
  }

  @Override
  public String toString() {
    // No columns gives "SELECT  FROM t".
    return "SELECT " + String.join(", ", columns) + " FROM " + table;
  }
}
