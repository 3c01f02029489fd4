package RentaLor;

/**
 * A template that renders into a context.
 */
public abstract class Template {
  public abstract String getName();

  /**
   * Errors reach the caller as ConnectionException, which StopSignal also extends.
   */
  public abstract void execute(RenderContext context) throws ConnectionException;
}
