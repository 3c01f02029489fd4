package RentaLor;

/**
 * Writes a date-time as yyyy-MM-dd HH:mm:ss.
 */
public class DateFormatter {
  public String format(DateTimeValue value) {
    // Fields are zero-padded: year 5 gives 0005, and month 3 gives 03.
    return String.format("%04d-%02d-%02d %02d:%02d:%02d", value.getYear(), value.getMonth(), value.getDay(),
        value.getHour(), value.getMinute(), value.getSecond());
  }
}
