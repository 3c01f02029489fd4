package RentaLor;

/**
 * A column a metadata query gives, named as the key of its records' values.
 */
public class ColumnDef {
  public final String name;

  public ColumnDef(String name) {
    this.name = name;
  }
}
