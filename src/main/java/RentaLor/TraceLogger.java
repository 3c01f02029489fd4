/*
 * Keeps one logger per target string and writes tab-separated lines of timestamp, level, category
 * and message to that file, or to standard output when the target is "console" in any case.
 */
package RentaLor;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Writes log lines to a target: a file, or the console for "console".
 */
public class TraceLogger {
  private static final Map<String, TraceLogger> LOGGERS = new ConcurrentHashMap<>();
  private final String target;

  private TraceLogger(String target) {
    this.target = target;
  }

  public static TraceLogger get(String target) {
    // computeIfAbsent makes callers with the same target share one instance, so its synchronized
    // log keeps their lines whole.
    return LOGGERS.computeIfAbsent(target, TraceLogger::new);
  }

  public synchronized void log(int level, String message, String category, String subcategory) {
    String line = LocalDateTime.now() + "\t" + level + "\t[" + category + "|" + subcategory + "]\t" + message + System.lineSeparator();
    if ("console".equalsIgnoreCase(target)) {
      PrintStream out = System.out;
      out.print(line);
      return;
    }
    // The file is opened in append mode for each line; if writing fails, the line goes to standard
    // error instead.
    try (FileWriter writer = new FileWriter(target, true)) {
      writer.write(line);
    } catch (IOException e) {
      System.err.print(line);
    }
  }

  public void logFormat(int level, String format, String[] args, String category, String subcategory) {
    log(level, StringUtils.format(format, (Object[]) args), category, subcategory);
  }
}
