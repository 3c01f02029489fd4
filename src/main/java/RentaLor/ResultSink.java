/*
 * Declares callbacks that receive results one piece at a time, each tagged with an index:
 * parameters, routines, results, entries, column descriptions, signed parameters and results, and
 * indented notes. The interface fixes no call order; implementations decide how the pieces are
 * collected.
 */
package RentaLor;

public interface ResultSink {
	void addParameter(String name, int index, int type, String value);

	void addRoutine(String specificCatalog, int index, String value);

	void addResult(String name, int index, int type, String value);

	void addEntry(int index, String value);

	void addColumn(int index, String column, int dataType, String dataTypeName,
			String tableCatalog, String tableSchema, String tableName,
			boolean autoIncrement, byte[] definition, String nullable, int size);

	void addSignedParameter(String data, int index, byte[] name, String signedText,
			String signature, String qualifier, boolean[] append);

	void addSignedResult(String data, int index, byte[] name, String signedText,
			String signature, String qualifier, boolean[] append);

	void addNote(String note, int indent, String category);
}
