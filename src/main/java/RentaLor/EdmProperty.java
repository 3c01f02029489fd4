package RentaLor;

import java.util.Hashtable;

/**
 * A property of an entity to write: name, Edm type and value, or the children of a complex one.
 */
public class EdmProperty {
  public String name;
  public String type;
  public String value;
  public boolean enumType;
  /**
   * When children is set, value is ignored and the property is written as complex.
   */
  public Hashtable<String, EdmProperty> children;
}
