package RentaLor;

/**
 * Reads yes/no settings.
 */
public class BooleanUtils {
  /** Whether the text is "true", "yes" or "1", in any case. */
  public static boolean isTrue(String s) {
    // Null and any other text, such as "on", count as false.
    return s != null && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equals("1"));
  }
}
