package RentaLor;

/**
 * A rule that replaces a function call by an equivalent one.
 */
interface FunctionRewriter {
  /**
   * rewrite is meant only for calls this accepts.
   */
  boolean canRewrite(SqlExpression x);

  Operand rewrite(SqlExpression x) throws Exception;
}
