package RentaLor;

import java.time.LocalDateTime;

/**
 * A mutable date-time: the current time unless given; months are 1 to 12 and days of the week run
 * from Sunday = 0 to Saturday = 6.
 */
public class DateTimeValue {
  /**
   * Package-visible so DateTimeConverter can set it directly.
   */
  LocalDateTime value;

  public DateTimeValue() {
    this.value = LocalDateTime.now();
  }

  /**
   * Fields out of range, such as month 13, throw DateTimeException.
   */
  public DateTimeValue(int year, int month, int day, int hour, int minute, int second) {
    this.value = LocalDateTime.of(year, month, day, hour, minute, second);
  }

  public void addDays(int days) {
    value = value.plusDays(days);
  }

  public int getDayOfWeek() {
    // ISO numbers Monday 1 to Sunday 7. Modulo 7 turns Sunday into 0 and leaves Monday to Saturday
    // as 1 to 6.
    return value.getDayOfWeek().getValue() % 7;
  }

  public int getYear() {
    return value.getYear();
  }

  public int getMonth() {
    return value.getMonthValue();
  }

  public int getDay() {
    return value.getDayOfMonth();
  }

  public int getHour() {
    return value.getHour();
  }

  public int getMinute() {
    return value.getMinute();
  }

  public int getSecond() {
    return value.getSecond();
  }
}
