package RentaLor;

/**
 * Gives the logger of a log file.
 */
public class LogManager {
  /** A logger writing to the file. */
  public static class Logger {
    private final TraceLogger trace;

    Logger(String file) {
      this.trace = TraceLogger.get(file);
    }

    public void log(int level, String message) {
      trace.log(level, message, "ODATA", "Info");
    }

    /** Logs the message under the source that gave it. */
    public void log(int level, String source, String message) {
      trace.log(level, message, "ODATA", source);
    }
  }

  public static Logger getLogger(String file) {
    return new Logger(file);
  }
}
