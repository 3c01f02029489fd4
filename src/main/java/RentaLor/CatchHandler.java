package RentaLor;

/**
 * A catch child of a template tag: handles errors whose code matches its code ("*" or empty for
 * any), putting the code and message into the _error item before its body renders.
 */
public class CatchHandler {
  private final String code;
  private final Template body;
  private ConnectionException exception;
  private boolean handled;

  public CatchHandler(String code, Template body) {
    this.code = code;
    this.body = body;
  }

  public void setException(ConnectionException exception) {
    this.exception = exception;
    // A new exception clears handled, so each error is matched afresh.
    this.handled = false;
  }

  public void execute(RenderContext context) throws ConnectionException {
    // Null or empty code and "*" catch every error; other codes compare ignoring case.
    if (exception == null || !(StringUtils.isNullOrEmpty(code) || code.equals("*")
        || StringUtils.equalsIgnoreCase(code, exception.getCode()))) {
      return;
    }
    SettingsMap error = context.getOrCreateItem("_error");
    // String.valueOf turns a null code or message into the text "null".
    error.put("code", String.valueOf(exception.getCode()));
    error.put("message", String.valueOf(exception.getMessage()));
    // handled is set before the body runs, so it stays true if the body throws.
    handled = true;
    if (body != null) {
      body.execute(context);
    }
  }

  public boolean isHandled() {
    return handled;
  }

  public void writeScript(ScriptWriter writer) {
    // A null code is written as "*", which matches everything.
    writer.write("if (").write(writer.lookupName("exr")).write(".matches(\"" + (code == null ? "*" : code) + "\")) ")
        .write(writer.lookupName("caughtEx")).write(" = true").endStatement();
  }
}
