package RentaLor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists routine parameters as rows shaped like information_schema PARAMETERS.
 */
final class RoutineParameterProvider extends MetadataProvider {

	public RoutineParameterProvider(ProviderContext options, ProviderSpec value,
			ProviderFilter[] filter) {
		super(options, value, filter);
	}

	@Override
	public ResultSource execute() throws Exception {
		List results = new ArrayList();
		List<SchemaInfo> schemas = owner.schemas;
		// An unknown schema name yields an empty list, not an error.
		if (this.schemaName != null) {
			schemas = new ArrayList<SchemaInfo>();
			SchemaInfo schema = owner.findSchema(this.schemaName);
			if (schema != null) {
				schemas.add(schema);
			}
		}
		for (SchemaInfo schema : schemas) {
			ArrayList<String> routines = new ArrayList<String>();
			if (this.routineName != null) {
				routines.add(this.routineName);
			} else {
				RoutineInfo[] info = new RoutineInfo[0];
				// A listing failure is reported and treated as no routines, so the other schemas
				// still run.
				try {
					info = schema.metadata.listRoutines(null, null);
				} catch (Exception e) {
					if (this.errorHandler != null) {
						errorHandler.report(0, errorCode, StringUtils
								.getStackTrace(e));
					}
				}

				for (RoutineInfo info2 : info) {
					routines.add(info2.getName());
				}
			}

			for (String r : routines) {
				ParameterInfo[] info = new ParameterInfo[0];
				try {
					info = schema.metadata.listParameters(null, null, r);
				} catch (Exception e) {
					if (this.errorHandler != null) {
						errorHandler.report(0, errorCode, StringUtils
								.getStackTrace(e));
					}
				}

				for (ParameterInfo info2 : info) {
					results.add(toParameterRow(schema, info2));
				}

			}

		}
		return new RoutineResult(this.resultName, results, this.options);
	}

	private ConnectionProperties toParameterRow(SchemaInfo schema, ParameterInfo info)
			throws ConnectionException {
		ConnectionProperties cp = PropertiesFactory.create();
		cp.put("SPECIFIC_CATALOG", "def");
		cp.put("SPECIFIC_SCHEMA", schema.name);
		cp.put("SPECIFIC_NAME", info.getRoutineName());
		cp.put("ORDINAL_POSITION", info.getPosition() + "");

		// Mode codes: 1 is IN, 2 is INOUT, 4 is OUT. Any other code leaves PARAMETER_MODE unset.
		if (1 == info.getMode()) {
			cp.put("PARAMETER_MODE", "IN");
		} else if (4 == info.getMode()) {
			cp.put("PARAMETER_MODE", "OUT");
		} else if (2 == info.getMode()) {
			cp.put("PARAMETER_MODE", "INOUT");
		}

		cp.put("PARAMETER_NAME", info.getName());
		cp.put("DATA_TYPE", info.getTypeName());

		if (info.getTypeCode() == Types.VARCHAR) {
			cp.put("CHARACTER_MAXIMUM_LENGTH", info.getLength() + "");
			// Three bytes per character, for example a length of 10 gives an octet length of 30.
			cp.put("CHARACTER_OCTET_LENGTH", 3 * info.getLength() + "");
			cp.put("CHARACTER_SET_NAME", "utf8");
			cp.put("COLLATION_NAME", "utf8");
		} else {
			cp.put("NUMERIC_PRECISION", info.getPrecision() + "");
			cp.put("NUMERIC_SCALE", info.getScale() + "");

		}
		cp.put("DTD_IDENTIFIER", TypeNames.dtdIdentifier(info.getTypeCode(), info.getLength(),
				true));
		cp.put("ROUTINE_TYPE", "PROCEDURE");
		return cp;
	}

}
