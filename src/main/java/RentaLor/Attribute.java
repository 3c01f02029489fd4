/*
 * Holds one name and value pair of a template tag, both fixed at construction.
 */
package RentaLor;

/**
 * An attribute of a template tag.
 */
public class Attribute {
  private final String name;
  private final String value;

  public Attribute(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
