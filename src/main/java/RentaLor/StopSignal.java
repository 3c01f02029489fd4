package RentaLor;

/**
 * Ends the rendering of a template early without an error.
 */
public class StopSignal extends ConnectionException {
  /**
   * Carries the tag whose rendering stops, with a fixed message.
   */
  public StopSignal(String tag) {
    super(tag, "Stopped.");
  }
}
