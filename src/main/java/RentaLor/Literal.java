package RentaLor;

/**
 * A typed SQL constant; strings and date-times are written in single quotes.
 */
public class Literal implements Operand {
  private final TypedValue value;

  public Literal(int type, String value) {
    this(new TypedValue(type, value));
  }

  public Literal(TypedValue value) {
    this.value = value;
  }

  public String getValue() {
    return value.getValue();
  }

  public int getType() {
    return value.getType();
  }

  @Override
  public String toString() {
    if (getType() == DataType.STRING || getType() == DataType.DATETIME) {
      return "'" + getValue().replace("'", "''") + "'";
    }
    return getValue();
  }
}
