/*
 * Holds a type code and its value as text, both fixed at construction.
 */
package RentaLor;

/**
 * A constant with its data type.
 */
public class TypedValue {
  private final int type;
  private final String value;

  public TypedValue(int type, String value) {
    this.type = type;
    this.value = value;
  }

  public int getType() {
    return type;
  }

  public String getValue() {
    return value;
  }
}
