package RentaLor;

/**
 * Rewrites an argument-less CURDATE call as CURRENT_DATE.
 */
final class CurrentDateFunction implements FunctionRewriter {
  private static final String FUNCTION_NAME = "CURDATE"; 

  @Override
  public Operand rewrite(final SqlExpression e) throws Exception {
    FunctionCall functionCall = (FunctionCall)e;
    // Precision is kept when present, so the rewritten call stays equivalent to the original.
    if (e.hasPrecision()) {
      return new FunctionCall("CURRENT_DATE", functionCall.getPrecision(), functionCall.getArguments());
    } else {
      return new FunctionCall("CURRENT_DATE", functionCall.getArguments());
    }
  }

  @Override
  public boolean canRewrite(final SqlExpression e) {
    if (!(e instanceof FunctionCall)) {
      return false;
    }

    final FunctionCall functionCall = (FunctionCall) e;
    // Only an exact, case-sensitive CURDATE name with zero arguments matches, so rewrite can rely
    // on the cast and will never receive arguments to carry over.
    return  StringUtils.equals(FUNCTION_NAME, functionCall.getName()) 
            && 0 == functionCall.getArguments().size() ;
  }
}
