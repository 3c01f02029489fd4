/*
 * Criteria are rewritten bottom-up. Compound and comparison criteria are rebuilt around rewritten
 * operands, list literals item by item, and function calls only after their arguments. Any other
 * criteria or operand passes through unchanged. Because arguments go first, a rule always sees a
 * call whose inner calls have already been rewritten.
 */
package RentaLor;

/**
 * Walks criteria and expressions, rebuilding each node from its rewritten children. Argument lists
 * are copied, never changed in place. Each function call then goes through the FunctionRewriter
 * rules.
 */
public abstract class ExpressionVisitor {
  /**
   * The rules are tried in this order and the first whose canRewrite accepts the call wins; later
   * rules never see that call.
   */
  private static final FunctionRewriter[] RULES = {new CurrentDateFunction(), new CurrentTimeRewriter()};

  public Criteria rewrite(Criteria criteria) throws Exception {
    return rewriteCriteria(criteria);
  }

  public SqlExpression rewrite(SqlExpression expression) throws Exception {
    return rewriteFunctionCall(expression);
  }

  protected Criteria rewriteCriteria(Criteria criteria) throws Exception {
    if (criteria instanceof CompoundCriteria) {
      CompoundCriteria c = (CompoundCriteria) criteria;
      return new CompoundCriteria(rewriteCriteria(c.getLeft()), c.getOperator(), rewriteCriteria(c.getRight()));
    }
    if (criteria instanceof Comparison) {
      Comparison c = (Comparison) criteria;
      return new Comparison(rewriteOperand(c.getLeft()), c.getOperator(), c.getCollation(), rewriteOperand(c.getRight()),
          c.getLocale());
    }
    return criteria;
  }

  protected Operand rewriteOperand(Operand operand) throws Exception {
    if (operand instanceof SqlExpression) {
      return rewriteFunctionCall((SqlExpression) operand);
    }
    if (operand instanceof ListLiteral) {
      // The clone keeps the original ListLiteral's array untouched while its items are replaced.
      Operand[] items = ((ListLiteral) operand).getItems().clone();
      for (int i = 0; i < items.length; i++) {
        items[i] = rewriteOperand(items[i]);
      }
      return new ListLiteral(items);
    }
    return operand;
  }

  protected SqlExpression rewriteFunctionCall(SqlExpression expression) throws Exception {
    if (!(expression instanceof FunctionCall)) {
      return expression;
    }
    FunctionCall call = (FunctionCall) expression;
    ArgumentList<Operand> args = new ArgumentList<>();
    for (Operand arg : call.getArguments()) {
      args.add(rewriteOperand(arg));
    }
    call = call.withArguments(args);
    for (FunctionRewriter rule : RULES) {
      if (rule.canRewrite(call)) {
        // The result is cast to SqlExpression, so a rule that returns anything else fails here
        // with a ClassCastException.
        return (SqlExpression) rule.rewrite(call);
      }
    }
    return call;
  }
}
