package RentaLor;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * Converts text (yyyy-MM-dd, with an optional time after a space or T), dates and date-times into
 * a DateTimeValue.
 */
public class DateTimeConverter {
  /** Fills target with the value and returns it; text that is no date gives an exception. */
  public static DateTimeValue toDateTime(Object value, DateTimeValue target) {
    if (value instanceof DateTimeValue) {
      target.value = ((DateTimeValue) value).value;
    } else if (value instanceof java.sql.Date) {
      target.value = ((java.sql.Date) value).toLocalDate().atStartOfDay();
    } else if (value instanceof Date) {
      // Other Dates are instants, read in the system default time zone.
      target.value = LocalDateTime.ofInstant(((Date) value).toInstant(), ZoneId.systemDefault());
    } else if (value instanceof LocalDateTime) {
      target.value = (LocalDateTime) value;
    } else if (value instanceof LocalDate) {
      target.value = ((LocalDate) value).atStartOfDay();
    } else {
      // A space becomes T, so both separators parse. Text of 10 characters or fewer is a date
      // alone and starts at midnight. Longer text must be an ISO date-time. A null value becomes
      // the text "null" and fails to parse.
      String text = String.valueOf(value).trim().replace(' ', 'T');
      target.value = text.length() <= 10 ? LocalDate.parse(text).atStartOfDay() : LocalDateTime.parse(text);
    }
    return target;
  }
}
