package RentaLor;

/**
 * An input or output parameter of a script's info block.
 */
public class ParameterInfo {
  public String name;
  public String description;
  /**
   * Kept as text; nothing here parses it into a boolean.
   */
  public String required;
  /** "input" or "output". */
  public String type;
  public String defaultValue;
}
