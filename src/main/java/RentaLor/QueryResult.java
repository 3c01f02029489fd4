package RentaLor;

/**
 * The answer of a metadata query: rows of the query's table with its columns.
 */
public abstract class QueryResult implements ResultSource {
  protected final TableInfo table;
  /**
   * Stored as given, without a copy.
   */
  protected final ColumnDef[] columns;

  protected QueryResult(TableInfo table, ColumnDef[] columns) {
    this.table = table;
    this.columns = columns;
  }
}
