/*
 * Date range that starts at midnight of the next week boundary and ends count weeks after it; both
 * bounds are DATETIME literals built with the config's date formatter.
 */
package RentaLor;

class NextWeeksDateRange extends DateBounds {
   public NextWeeksDateRange(ConfigSource config) {
      super(config);
   }

   @Override
   public String getName() {
      return "NEXT_N_WEEKS";
   }

   @Override
   public Literal getStart() {
      DateTimeValue date = new DateTimeValue();
      // Adding 7 minus the day of week moves forward until the day of week reaches 7; for example,
      // day 3 moves 4 days ahead. Rebuilding the value with zero hours, minutes and seconds drops
      // the time of day.
      date.addDays(7 - date.getDayOfWeek());
      date = new DateTimeValue(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
      return new Literal(DataType.DATETIME, this.config.getDateFormatter().format(date));
   }

   @Override
   public Literal getEnd() {
      DateTimeValue date = new DateTimeValue();
      // Adds count more weeks: with day 3 and count 2, the end is 4 + 14 = 18 days ahead.
      date.addDays(7 - date.getDayOfWeek() + 7 * this.count);
      date = new DateTimeValue(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
      return new Literal(DataType.DATETIME, this.config.getDateFormatter().format(date));
   }
}
