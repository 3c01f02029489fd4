package RentaLor;

import java.util.ArrayList;
import java.util.List;

/**
 * A query result over a list of records. Each row holds the values of the columns; without
 * columns, those of the record's own names.
 */
public class ListQueryResult extends QueryResult {
  private final List<ConnectionProperties> records;
  private List<ResultSetBean> rows;

  public ListQueryResult(TableInfo table, List<ConnectionProperties> records, ColumnDef[] columns) {
    super(table, columns);
    this.records = records;
  }

  @Override
  public void prepare() {
    rows = new ArrayList<>();
    for (ConnectionProperties record : records) {
      List<String> names = new ArrayList<>();
      if (columns == null || columns.length == 0) {
        record.keys().forEach(names::add);
      } else {
        for (ColumnDef column : columns) {
          names.add(column.name);
        }
      }
      String[] values = new String[names.size()];
      for (int i = 0; i < values.length; i++) {
        values[i] = record.get(names.get(i));
      }
      rows.add(new ResultSetBean(names.toArray(new String[0]), values));
    }
  }

  @Override
  public List<ResultSetBean> fetchResults() {
    if (rows == null) {
      prepare();
    }
    return rows;
  }
}
