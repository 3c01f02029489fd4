/*
 * Constant command names: the bulk delete, insert, update and upsert operations, the schema
 * commands alter, drop and create, and multiple statements.
 */
package RentaLor;

/**
 * Names of the database preprocessor commands.
 */
public class DbCommands {

	public static final String BULK_DELETE = "bulkdelete";
	public static final String BULK_INSERT = "bulkinsert";
	public static final String BULK_UPDATE = "bulkupdate";
	public static final String BULK_UPSERT = "bulkupsert";
	public static final String ALTER = "alter";
	public static final String DROP = "drop";
	public static final String CREATE = "create";
	public static final String MULTI_STATEMENTS = "multistatements";
}
