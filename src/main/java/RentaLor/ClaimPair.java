/*
 * Holds one claim as a mutable name, string value and integer type code, which callers set through
 * the constructor or the setters.
 */
package RentaLor;

/**
 * A named value with its JSON type (2 string, 3 number, 4 boolean, 0 object, 1 array).
 */
public class ClaimPair {
  private String name;
  private String value;
  private int type;

  /**
   * Leaves name and value null and type 0.
   */
  public ClaimPair() {
  }

  public ClaimPair(String name, String value, int type) {
    this.name = name;
    this.value = value;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }
}
