package RentaLor;

/**
 * The kind of a value written by JsonBuilder.
 */
public enum JsonValueType {
  /**
   * NULL writes JSON null whatever the value, and so does a null value.
   */
  STRING, NUMBER, BOOLEAN, NULL
}
