package RentaLor;

/**
 * Column names as written in a script's info block.
 */
public class NameUtils {
  /** The name trimmed and without the trailing '#' that marks a repeating attribute (TableType#). */
  public static String normalize(String name) {
    if (name == null) {
      return null;
    }
    name = name.trim();
    // Only one '#' is dropped, so "Items##" gives "Items#".
    return name.endsWith("#") ? name.substring(0, name.length() - 1) : name;
  }
}
