package RentaLor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The table list a metadata handler builds: a row is added, filled, and kept once nextRow is
 * called; a row added without nextRow is replaced by the next one.
 */
public class MetadataCatalog {
  private final Table table = new Table();

  /** The rows of the catalog and the index of each column. */
  public static class Table {
    private boolean fillValues;
    private Map<String, Integer> columnIndexes;
    private Vector current;
    private final List<Vector> rows = new ArrayList<>();

    /** Whether kept rows are padded with nulls to the number of columns. */
    public void setFillValues(boolean fillValues) {
      this.fillValues = fillValues;
    }

    public void setColumnIndexes(Map<String, Integer> columnIndexes) {
      this.columnIndexes = columnIndexes;
    }

    public Map<String, Integer> getColumnIndexes() {
      return columnIndexes;
    }

    public void addRow(Vector row) {
      current = row;
    }

    public List<Vector> getRows() {
      return rows;
    }
  }

  public Table getTable() {
    return table;
  }

  /** Keeps the row added last. */
  public void nextRow() {
    if (table.current == null) {
      return;
    }
    while (table.fillValues && table.columnIndexes != null && table.current.size() < table.columnIndexes.size()) {
      table.current.add(null);
    }
    table.rows.add(table.current);
    table.current = null;
  }
}
