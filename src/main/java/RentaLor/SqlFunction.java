package RentaLor;

import java.sql.SQLException;

/**
 * A SQL scalar function with its name, result type (a java.sql.Types code) and the number of
 * arguments it takes.
 */
public abstract class SqlFunction {
  private final String name;
  private final int resultType;
  private final int minArgs;
  private final int maxArgs;

  protected SqlFunction(String name, int resultType, int minArgs, int maxArgs) {
    this.name = name;
    this.resultType = resultType;
    this.minArgs = minArgs;
    this.maxArgs = maxArgs;
  }

  public String getName() {
    return name;
  }

  public int getResultType() {
    return resultType;
  }

  public abstract Object evaluate(EvaluationContext context, Object[] args) throws Exception;

  protected void checkArguments(Object[] args) throws Exception {
    // A null argument array counts as no arguments.
    int n = args == null ? 0 : args.length;
    if (n < minArgs || n > maxArgs) {
      // Equal bounds read "takes 2 arguments"; otherwise the message gives a range, as in "takes 1
      // to 3 arguments".
      throw new SQLException(name + " takes " + (minArgs == maxArgs ? "" + minArgs : minArgs + " to " + maxArgs)
          + " arguments, not " + n + ".");
    }
  }

  protected boolean isNull(Object value) {
    return value == null;
  }
}
