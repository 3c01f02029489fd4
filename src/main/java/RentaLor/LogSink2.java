/*
 * Log callbacks: raw bytes with description, timestamp and size, string arrays, entries with
 * severity and message id, flags, and a code.
 */
package RentaLor;

public interface LogSink2 {
	public abstract void onBytes(byte pBytes[], String sDescription,
			long lLogTimestamp, int nSize);

	public abstract void onStrings(String pStrings[], boolean bServerLog);

	public abstract void onEntry(String sLogMessage, int nSeverity,
			int nMessageId, String sLogName, boolean bServerLog);

	public abstract void onFlags(int lFlags, boolean bServerLog);

	public abstract void onCode(int nCode);
}
