package RentaLor;

/**
 * One row of a result: the values of its columns, in column order.
 */
public class ResultSetBean {
  private final String[] columns;
  private final String[] values;

  /**
   * Both arrays are kept as given. values must be at least as long as columns.
   */
  public ResultSetBean(String[] columns, String[] values) {
    this.columns = columns;
    this.values = values;
  }

  /** The value of the column, matched without regard to case; null when there is none. */
  public String get(String column) {
    for (int i = 0; i < columns.length; i++) {
      // On duplicate column names the first one wins.
      if (columns[i].equalsIgnoreCase(column)) {
        return values[i];
      }
    }
    return null;
  }
}
