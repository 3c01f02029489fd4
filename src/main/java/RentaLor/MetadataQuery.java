package RentaLor;

/**
 * A query of a system table over the registered databases. A table named "db.table" limits it
 * to the database db.
 */
public abstract class MetadataQuery {
  protected final TableInfo table;
  protected final ColumnDef[] columns;
  protected String databaseFilter;
  /** The one procedure to list, or null for all. */
  protected String routineName;
  protected LogManager.Logger logger;
  protected String logSource;

  public MetadataQuery(SelectStatement select, TableInfo table, ColumnDef[] columns) throws Exception {
    this.table = table;
    this.columns = columns;
    this.logSource = table == null ? null : table.name;
    // The last dot splits the name, so "a.b.t" filters on "a.b". A name with no dot, or with its
    // only dot first, leaves the filter null, which means all databases.
    int dot = select.getTable().lastIndexOf('.');
    if (dot > 0) {
      this.databaseFilter = select.getTable().substring(0, dot);
    }
  }

  public abstract ResultSource execute() throws Exception;
}
