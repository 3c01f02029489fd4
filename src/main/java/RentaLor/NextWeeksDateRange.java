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
      DateTimeValue cal = new DateTimeValue();
      // Moves forward to the next week boundary by getDayOfWeek, then drops the time so the range
      // starts at midnight.
      cal.addDays(7 - cal.getDayOfWeek());
      cal = new DateTimeValue(cal.getYear(), cal.getMonth(), cal.getDay(), 0, 0, 0);
      return new Literal(DataType.DATETIME, this.config.getDateFormatter().format(cal));
   }

   @Override
   public Literal getEnd() {
      DateTimeValue cal = new DateTimeValue();
      // The end lies count weeks past the start boundary; a count of 0 gives an empty range.
      cal.addDays(7 - cal.getDayOfWeek() + 7 * this.count);
      cal = new DateTimeValue(cal.getYear(), cal.getMonth(), cal.getDay(), 0, 0, 0);
      return new Literal(DataType.DATETIME, this.config.getDateFormatter().format(cal));
   }
}
