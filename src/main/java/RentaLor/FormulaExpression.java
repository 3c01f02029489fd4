package RentaLor;

import java.sql.Types;

/**
 * A node of a row formula, evaluated against the row's values, which are text. "true" and "false"
 * count as booleans.
 */
abstract class FormulaExpression {
  protected final int precedence;

  protected FormulaExpression(int precedence) {
    this.precedence = precedence;
  }

  protected abstract Object evaluate(String[] rows) throws ExpressionException;

  public int getResultType() {
    // Text unless a node gives its own type.
    return Types.VARCHAR;
  }

  /**
   * Strings count as numbers once trimmed, e.g. " 3.5 ". Double.parseDouble also accepts "NaN" and
   * "Infinity".
   */
  protected boolean isNumeric(Object value) {
    if (value instanceof Number) {
      return true;
    }
    if (!(value instanceof String)) {
      return false;
    }
    try {
      Double.parseDouble(((String) value).trim());
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  protected double toDouble(Object value) {
    // Only for values that isNumeric accepts; any other value throws.
    return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(((String) value).trim());
  }

  protected boolean isBooleanMode() {
    return true;
  }
}
