/*
 * Builds a metadata result with one row per stored-procedure parameter, laid out in
 * information-schema style columns. execute picks databases: every registered one, or only the one
 * matching the database filter. For each it picks routines, either the named routine or every
 * procedure the database metadata reports, and reads each routine's parameters. Each parameter
 * becomes a row through toParameterRow, and the rows are wrapped with the table and columns in a
 * ListQueryResult.
 */
package RentaLor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

final class RoutineParameterProvider extends MetadataQuery {

	public RoutineParameterProvider(SelectStatement select, TableInfo table,
			ColumnDef[] columns) throws Exception {
		super(select, table, columns);
	}

	@Override
	public ResultSource execute() throws Exception {
		List results = new ArrayList();
		List<DatabaseEntry> schemas = DatabaseRegistry.databases;
		// A filter naming an unknown database leaves the list empty, so the result has no rows.
		if (this.databaseFilter != null) {
			schemas = new ArrayList<DatabaseEntry>();
			DatabaseEntry schema = DatabaseRegistry.find(this.databaseFilter);
			if (schema != null) {
				schemas.add(schema);
			}
		}
		for (DatabaseEntry schema : schemas) {
			ArrayList<String> routines = new ArrayList<String>();
			if (this.routineName != null) {
				routines.add(this.routineName);
			} else {
				ProcedureInfo[] procedures = new ProcedureInfo[0];
				// A failure listing procedures is logged when a logger is set and leaves the empty
				// array, so that database adds nothing instead of aborting the query.
				try {
					procedures = schema.metadata.getProcedures(null, null);
				} catch (Exception e) {
					if (this.logger != null) {
						logger.log(0, logSource, StringUtils
								.getStackTrace(e));
					}
				}

				for (ProcedureInfo procedure : procedures) {
					routines.add(procedure.getName());
				}
			}

			for (String routine : routines) {
				ParameterDescriptor[] parameters = new ParameterDescriptor[0];
				// Likewise, a routine whose parameters cannot be read is logged and skipped.
				try {
					parameters = schema.metadata.getProcedureParameters(null, null, routine);
				} catch (Exception e) {
					if (this.logger != null) {
						logger.log(0, logSource, StringUtils
								.getStackTrace(e));
					}
				}

				for (ParameterDescriptor parameter : parameters) {
					results.add(toParameterRow(schema, parameter));
				}

			}

		}
		return new ListQueryResult(this.table, results, this.columns);
	}

	private ConnectionProperties toParameterRow(DatabaseEntry schema, ParameterDescriptor parameter)
			throws ConnectionException {
		ConnectionProperties row = RecordFactory.newRecord();
		row.setValue("SPECIFIC_CATALOG", "def");
		row.setValue("SPECIFIC_SCHEMA", schema.name);
		row.setValue("SPECIFIC_NAME", parameter.getRoutineName());
		row.setValue("ORDINAL_POSITION", parameter.getPosition() + "");

		// Mode codes 1, 4 and 2 map to IN, OUT and INOUT; any other code leaves PARAMETER_MODE
		// unset.
		if (1 == parameter.getMode()) {
			row.setValue("PARAMETER_MODE", "IN");
		} else if (4 == parameter.getMode()) {
			row.setValue("PARAMETER_MODE", "OUT");
		} else if (2 == parameter.getMode()) {
			row.setValue("PARAMETER_MODE", "INOUT");
		}

		row.setValue("PARAMETER_NAME", parameter.getName());
		row.setValue("DATA_TYPE", parameter.getTypeName());

		// Only VARCHAR parameters get character lengths, with octet length three times the
		// character length, so length 20 gives 60; every other type gets precision and scale
		// instead.
		if (parameter.getTypeCode() == Types.VARCHAR) {
			row.setValue("CHARACTER_MAXIMUM_LENGTH", parameter.getLength() + "");
			row.setValue("CHARACTER_OCTET_LENGTH", 3 * parameter.getLength() + "");
			row.setValue("CHARACTER_SET_NAME", "utf8");
			row.setValue("COLLATION_NAME", "utf8");
		} else {
			row.setValue("NUMERIC_PRECISION", parameter.getPrecision() + "");
			row.setValue("NUMERIC_SCALE", parameter.getScale() + "");

		}
		row.setValue("DTD_IDENTIFIER", TypeNames.dtdIdentifier(parameter.getTypeCode(), parameter.getLength(),
				true));
		row.setValue("ROUTINE_TYPE", "PROCEDURE");
		return row;
	}

}
