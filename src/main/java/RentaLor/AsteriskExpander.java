package RentaLor;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the columns that "*" stands for in a table, qualified as [table].[column] when asked. The
 * columns come from the given catalog, or, when it is null, from the tree being rewritten. An
 * unknown table goes to the error list.
 */
class AsteriskExpander {
  private final ParseTree catalog;
  private final List<Exception> errors;
  private final boolean qualify;

  AsteriskExpander(ParseTree catalog, List<Exception> errors, boolean qualify) {
    this.catalog = catalog;
    this.errors = errors;
    this.qualify = qualify;
  }

  /** The table's columns, or null when the table is unknown. */
  List<String> expand(String table, ParseTree tree) {
    // A given catalog takes precedence; the tree is used only when catalog is null.
    List<String> columns = (catalog != null ? catalog : tree).getColumns(table);
    if (columns == null) {
      // An unknown table is recorded, not thrown, and the caller gets null.
      errors.add(new Exception("Table " + table + " not found."));
      return null;
    }
    List<String> result = new ArrayList<>();
    for (String column : columns) {
      // Table Orders with column Id gives [Orders].[Id]; without qualify it gives just Id.
      result.add(qualify ? "[" + table + "].[" + column + "]" : column);
    }
    return result;
  }
}
