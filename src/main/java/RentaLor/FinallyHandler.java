package RentaLor;

/**
 * The finally child of a template tag: its body renders whether or not the tag failed.
 */
public class FinallyHandler {
  private final Template body;

  public FinallyHandler(Template body) {
    this.body = body;
  }

  public void execute(RenderContext context) throws ConnectionException {
    // With no body, the finally child renders nothing.
    if (body != null) {
      body.execute(context);
    }
  }

  public void writeScript(ScriptWriter writer) {
    // The script form passes the context type to execBody.
    writer.write("execBody(" + writer.contextType() + ")").endStatement();
  }
}
