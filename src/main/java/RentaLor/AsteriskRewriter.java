package RentaLor;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces "*" and "table.*" in a select list by the table's columns. A select whose table is
 * unknown, or whose "t.*" names another table, stays as it is and the problem goes to the error
 * list.
 */
class AsteriskRewriter {
  private final AsteriskExpander expander;
  private final List<Exception> errors;

  AsteriskRewriter(AsteriskExpander expander, List<Exception> errors) {
    this.expander = expander;
    this.errors = errors;
  }

  SelectStatement rewrite(SelectStatement select, ParseTree tree) {
    List<String> expanded = new ArrayList<>();
    for (String column : select.getColumns()) {
      if (!column.equals("*") && !column.endsWith(".*")) {
        expanded.add(column);
        continue;
      }
      // "Orders.*" gives "Orders"; a bare "*" stands for the FROM table.
      String table = column.equals("*") ? select.getTable() : column.substring(0, column.length() - 2);
      // Names compare ignoring case, so "orders.*" matches table Orders.
      if (!table.equalsIgnoreCase(select.getTable())) {
        errors.add(new Exception("Table " + table + " is not in the FROM clause."));
        // Returning here leaves the select list untouched, because the list is replaced only after
        // every star expands.
        return select;
      }
      List<String> columns = expander.expand(select.getTable(), tree);
      if (columns == null) {
        return select;
      }
      expanded.addAll(columns);
    }
    // The select is changed in place and returned as the same object.
    select.getColumns().clear();
    select.getColumns().addAll(expanded);
    return select;
  }
}
