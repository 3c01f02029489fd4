package RentaLor;

import java.sql.Types;

/**
 * A bare time-unit keyword such as SQL_TSI_DAY.
 */
public class TimeUnitLiteral extends Literal {
  public TimeUnitLiteral(String unit) {
    // The unit text is stored as the value, typed Types.OTHER.
    super(Types.OTHER, unit);
  }

  public String getUnit() {
    return getValue();
  }
}
