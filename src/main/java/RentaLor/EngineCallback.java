package RentaLor;

/**
 * Receives a token engine's output lines and its events.
 */
public interface EngineCallback {
  /**
   * One call per output line, with its level.
   */
  void onMessage(int level, String message);

  void onEvent(int severity, String description, String logName, int timestamp, int messageId, int size, String version,
      boolean simulated);
}
