/*
 * Holds one binary node of a criteria tree; either side may itself be compound.
 */
package RentaLor;

/**
 * Two criteria joined by AND or OR.
 */
public class CompoundCriteria extends Criteria {
  private final Criteria left;
  private final LogicalOperator operator;
  private final Criteria right;

  public CompoundCriteria(Criteria left, LogicalOperator operator, Criteria right) {
    this.left = left;
    this.operator = operator;
    this.right = right;
  }

  public Criteria getLeft() {
    return left;
  }

  public LogicalOperator getOperator() {
    return operator;
  }

  public Criteria getRight() {
    return right;
  }

  @Override
  public String toString() {
    // Wraps each node in parentheses so nesting stays clear, for example "(a = 1 AND b < 2)", with
    // the constant name in upper case.
    return "(" + left + " " + operator.name().toUpperCase() + " " + right + ")";
  }
}
