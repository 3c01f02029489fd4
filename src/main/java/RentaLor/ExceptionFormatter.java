package RentaLor;

/**
 * The text of an exception for an error message: its message, or its type when it has none.
 */
public class ExceptionFormatter {
  public static String format(Exception e) {
    // Delegates to StringUtils.getMessage, so error texts share one form.
    return StringUtils.getMessage(e);
  }
}
