/*
 * Each constant carries the SQL-style symbol that toString returns, so NOT_EQUAL prints as "<>".
 */
package RentaLor;

/**
 * The operators of a comparison.
 */
public enum ComparisonOperator {
  EQUAL("="), NOT_EQUAL("<>"), SMALLER("<"), SMALLER_EQUAL("<="), BIGGER(">"), BIGGER_EQUAL(">="), IN("IN");

  private final String symbol;

  ComparisonOperator(String symbol) {
    this.symbol = symbol;
  }

  @Override
  public String toString() {
    return symbol;
  }
}
