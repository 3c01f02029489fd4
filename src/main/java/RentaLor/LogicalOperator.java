package RentaLor;

/**
 * The operators that join criteria.
 */
public enum LogicalOperator {
  And, Or
}
