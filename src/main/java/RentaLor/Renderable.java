package RentaLor;

/**
 * A template tag that renders into a context and can be written out as script code.
 */
public interface Renderable {
  /**
   * Failures surface as ConnectionException, the type that RenderContext collects.
   */
  void render(RenderContext context) throws ConnectionException;

  String getName();

  void writeTo(ScriptElement writer) throws ConnectionException;
}
