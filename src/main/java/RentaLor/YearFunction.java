/*
 * YEAR SQL function: it checks its arguments, returns null for a null argument, and otherwise
 * returns the year of the value converted to a date-time.
 */
package RentaLor;

public class YearFunction extends SqlFunction {
   public YearFunction() {
      super("YEAR", 4, 1, 1);
   }

   @Override
   public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
      this.checkArguments(args);
      return this.isNull(args[0]) ? null : DateTimeConverter.toDateTime(args[0], new DateTimeValue()).getYear();
   }
}
