package RentaLor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists routine parameters as rows shaped like information_schema PARAMETERS.
 */
final class RoutineParameterProvider extends MetadataQuery {

	public RoutineParameterProvider(SelectStatement select, TableInfo table,
			ColumnDef[] columns) throws Exception {
		super(select, table, columns);
	}

	@Override
	public ResultSource execute() throws Exception {
		List results = new ArrayList();
		List<DatabaseEntry> schemas = DatabaseRegistry.databases;
		// An unknown schema name yields an empty list, not an error.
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
				ProcedureInfo[] info = new ProcedureInfo[0];
				// A listing failure is reported and treated as no routines, so the other schemas
				// still run.
				try {
					info = schema.metadata.getProcedures(null, null);
				} catch (Exception e) {
					if (this.logger != null) {
						logger.log(0, logSource, StringUtils
								.getStackTrace(e));
					}
				}

				for (ProcedureInfo info2 : info) {
					routines.add(info2.getName());
				}
			}

			for (String r : routines) {
				ParameterDescriptor[] info = new ParameterDescriptor[0];
				try {
					info = schema.metadata.getProcedureParameters(null, null, r);
				} catch (Exception e) {
					if (this.logger != null) {
						logger.log(0, logSource, StringUtils
								.getStackTrace(e));
					}
				}

				for (ParameterDescriptor info2 : info) {
					results.add(toParameterRow(schema, info2));
				}

			}

		}
		return new ListQueryResult(this.table, results, this.columns);
	}

	private ConnectionProperties toParameterRow(DatabaseEntry schema, ParameterDescriptor info)
			throws ConnectionException {
		ConnectionProperties cp = RecordFactory.newRecord();
		cp.setValue("SPECIFIC_CATALOG", "def");
		cp.setValue("SPECIFIC_SCHEMA", schema.name);
		cp.setValue("SPECIFIC_NAME", info.getRoutineName());
		cp.setValue("ORDINAL_POSITION", info.getPosition() + "");

		// Mode codes: 1 is IN, 2 is INOUT, 4 is OUT. Any other code leaves PARAMETER_MODE unset.
		if (1 == info.getMode()) {
			cp.setValue("PARAMETER_MODE", "IN");
		} else if (4 == info.getMode()) {
			cp.setValue("PARAMETER_MODE", "OUT");
		} else if (2 == info.getMode()) {
			cp.setValue("PARAMETER_MODE", "INOUT");
		}

		cp.setValue("PARAMETER_NAME", info.getName());
		cp.setValue("DATA_TYPE", info.getTypeName());

		if (info.getTypeCode() == Types.VARCHAR) {
			cp.setValue("CHARACTER_MAXIMUM_LENGTH", info.getLength() + "");
			// Three bytes per character, for example a length of 10 gives an octet length of 30.
			cp.setValue("CHARACTER_OCTET_LENGTH", 3 * info.getLength() + "");
			cp.setValue("CHARACTER_SET_NAME", "utf8");
			cp.setValue("COLLATION_NAME", "utf8");
		} else {
			cp.setValue("NUMERIC_PRECISION", info.getPrecision() + "");
			cp.setValue("NUMERIC_SCALE", info.getScale() + "");

		}
		cp.setValue("DTD_IDENTIFIER", TypeNames.dtdIdentifier(info.getTypeCode(), info.getLength(),
				true));
		cp.setValue("ROUTINE_TYPE", "PROCEDURE");
		return cp;
	}

}
