/*
 * Declares the output methods through which plain messages, warnings, debug, trace and error text,
 * codes, arguments and named values or entries are written. Where the text ends up depends on the
 * implementing class.
 */
package RentaLor;

public interface MessageSink 
{
	void writeMessage(String text);
	
	void writeWarning(String text);
	
	void writeEntry(String name, String url, String text, boolean verbose);
	
	void writeDebug(String text);
	
	void writeCode(int code, String text);
	
	void writeArgs(String text, String args[]);
	
	void writeInfo(String text);
	
	void writeTrace(String text);
	
	void writeError(String text);
	
	void writeNamedValue(String name, String value);
	
	void writeNamedEntry(String name, String tag, String url, boolean verbose);
	
	void writeNamedText(String name, String text);
}
