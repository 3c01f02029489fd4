package RentaLor;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Dates as text.
 */
public class DateUtils {
  /** The current local time in the pattern, such as yyyy-MM-dd HH:mm:ss. */
  public static String formatNow(String pattern) {
    // The zone is the system default. An invalid pattern throws IllegalArgumentException.
    return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
  }
}
