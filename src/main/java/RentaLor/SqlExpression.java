package RentaLor;

/**
 * A named SQL expression node with a result type (a java.sql.Types code) and an optional
 * precision or qualifier.
 */
public abstract class SqlExpression implements Operand {
  protected final String name;
  protected final int type;
  protected final String qualifier;

  protected SqlExpression(String name, int type, String qualifier) {
    this.name = name;
    this.type = type;
    this.qualifier = qualifier;
  }

  public String getName() {
    return name;
  }

  public int getType() {
    return type;
  }

  public boolean hasPrecision() {
    // Any qualifier counts as a precision, even an empty one; only null means none.
    return qualifier != null;
  }
}
