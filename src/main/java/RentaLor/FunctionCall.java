package RentaLor;

/**
 * A SQL function call. A scalar call is an ODBC escape such as {fn UCASE(x)}; its name keeps the
 * "fn " prefix until it is rewritten. The qualifier (or precision) is written before the name.
 */
public class FunctionCall extends SqlExpression {
  /**
   * A bit of flag; isScalar tests only this bit, so other bits may be set as well.
   */
  public static final int SCALAR = 1;

  private final ArgumentList<Operand> arguments;
  private final int flag;

  public FunctionCall(String name, ArgumentList args) {
    // Type 0 and flag 0: not scalar.
    this(name, null, 0, args, 0);
  }

  public FunctionCall(String name, String qualifier, ArgumentList args) {
    this(name, qualifier, 0, args, 0);
  }

  public FunctionCall(String name, int type, ArgumentList args, int flag) {
    this(name, null, type, args, flag);
  }

  private FunctionCall(String name, String qualifier, int type, ArgumentList<Operand> args, int flag) {
    super(name, type, qualifier);
    this.arguments = args;
    this.flag = flag;
  }

  /** The same call over other arguments. */
  FunctionCall withArguments(ArgumentList<Operand> args) {
    // Keeps the name, qualifier, type and flag; only the arguments change.
    return new FunctionCall(name, qualifier, type, args, flag);
  }

  public ArgumentList<Operand> getArguments() {
    return arguments;
  }

  public boolean isScalar() {
    return (flag & SCALAR) != 0;
  }

  public int getFlag() {
    return flag;
  }

  public boolean hasQualifier() {
    return qualifier != null;
  }

  public String getQualifier() {
    return qualifier;
  }

  /**
   * The precision is kept in the qualifier field, so a call has one or the other.
   */
  public String getPrecision() {
    return qualifier;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // For example, qualifier "dbo", name "f" and arguments a, b give "dbo.f(a, b)". A scalar call
    // keeps its "fn " prefix, as in "fn UCASE(x)".
    if (qualifier != null) {
      sb.append(qualifier).append('.');
    }
    sb.append(name).append('(');
    for (int i = 0; i < arguments.size(); i++) {
      sb.append(i > 0 ? ", " : "").append(arguments.get(i));
    }
    return sb.append(')').toString();
  }
}
