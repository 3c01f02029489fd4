package RentaLor;

/**
 * Read-only view of the connection-property metadata table, 14 strings per property in the order
 * described in SuccessFactorsConfig.buildConnectionProperties.
 */
public class PropertyMetadata {
  public static final int WIDTH = 14;
  /**
   * Slot of the default value within a row.
   */
  public static final int DEFAULT = 4;
  /**
   * Slot of the key within a row.
   */
  public static final int KEY = 10;

  private final String[] table;

  public PropertyMetadata(String[] table) {
    // A partial row is rejected up front, so get never straddles two properties.
    if (table.length % WIDTH != 0) {
      throw new IllegalArgumentException("The property table length " + table.length + " is not a multiple of " + WIDTH + ".");
    }
    this.table = table;
  }

  public int size() {
    return table.length / WIDTH;
  }

  public String get(int row, int slot) {
    // Example: row 2, slot 4 reads table[2 * 14 + 4], which is table[32].
    return table[row * WIDTH + slot];
  }
}
