/*
 * Holds an immutable comparison of two operands by an operator, plus an optional collation and
 * locale that callers can read when they evaluate it.
 */
package RentaLor;

import java.util.Locale;

/**
 * Compares two operands, with an optional collation and locale.
 */
public class Comparison extends Criteria {
  private final Operand left;
  private final ComparisonOperator operator;
  private final String collation;
  private final Operand right;
  private final Locale locale;

  public Comparison(Operand left, ComparisonOperator operator, String collation, Operand right, Locale locale) {
    this.left = left;
    this.operator = operator;
    this.collation = collation;
    this.right = right;
    this.locale = locale;
  }

  public Operand getLeft() {
    return left;
  }

  public ComparisonOperator getOperator() {
    return operator;
  }

  public String getCollation() {
    return collation;
  }

  public Operand getRight() {
    return right;
  }

  public Locale getLocale() {
    return locale;
  }

  @Override
  public String toString() {
    // Prints only the operands and the operator symbol; collation and locale are left out, so
    // EQUAL shows "=" between the two operands.
    return left + " " + operator + " " + right;
  }
}
