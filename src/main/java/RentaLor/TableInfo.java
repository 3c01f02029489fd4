package RentaLor;

/**
 * The system table a metadata query answers, such as sys_sps.
 */
public class TableInfo {
  public final String name;

  public TableInfo(String name) {
    this.name = name;
  }
}
