/*
 * Logging callback contract with one method per kind of message: plain and levelled messages,
 * query and record entries with a verbose flag, batches of items, and name-value pairs.
 */
package RentaLor;

public interface LogSink {
   void logInfo(String message);

   void logWarning(String message);

   void logQuery(String query, String source, String details, boolean verbose);

   void logError(String message);

   void logMessage(int level, String message);

   void logBatch(String message, String[] items);

   void logTrace(String message);

   void logFatal(String message);

   void logNotice(String message);

   void logPair(String name, String value);

   void logRecord(String name, String value, String details, boolean verbose);

   void logEvent(String name, String value);
}
