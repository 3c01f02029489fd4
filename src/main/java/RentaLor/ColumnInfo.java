package RentaLor;

/**
 * A column of a script's info block.
 */
public class ColumnInfo {
  public String name;
  public String alias;
  public String dataType;
  public String columnSize;
  public String description;
  public String isKey;
  public String value;
  /**
   * Flags and sizes are held as strings and are not parsed here.
   */
  public String isReadOnly;
  public String isNullable;
  public String relationships;
}
