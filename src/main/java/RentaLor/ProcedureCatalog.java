package RentaLor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The procedures of an OData service: its function imports, read from $metadata on first use.
 * Catalog and schema arguments are not used, as a service has one of each; $metadata gives no
 * descriptions.
 */
public class ProcedureCatalog {
  private final ConnectionProperties context;
  private Metadata metadata;

  public ProcedureCatalog(ConnectionProperties context) {
    this.context = context;
  }

  private Metadata metadata() throws ConnectionException {
    // Loaded once on first use and then kept; later calls do not reload it.
    if (metadata == null) {
      metadata = UpsertMappingLoader.load(null, context);
    }
    return metadata;
  }

  public ProcedureInfo[] getProcedures(String catalog, String schema) throws ConnectionException {
    List<ProcedureInfo> procedures = new ArrayList<>();
    for (CatalogEntry entry : metadata().entries) {
      for (String name : entry.functionImports.keySet()) {
        // Each function import becomes one procedure with an empty description, since $metadata
        // gives none. A name found in several entries appears once per entry.
        procedures.add(new ProcedureInfo(name, ""));
      }
    }
    return procedures.toArray(new ProcedureInfo[0]);
  }

  /** The parameters of the procedure, all of mode IN; Edm types map to SQL ones, strings as varchar(255). */
  public ParameterDescriptor[] getProcedureParameters(String catalog, String schema, String procedure) throws ConnectionException {
    // Matching imports from several entries are merged, and positions keep counting across them
    // from 1.
    List<ParameterDescriptor> parameters = new ArrayList<>();
    for (CatalogEntry entry : metadata().entries) {
      Map<String, String> imported = entry.functionImports.get(procedure);
      if (imported == null) {
        continue;
      }
      for (Map.Entry<String, String> p : imported.entrySet()) {
        int[] type = sqlType(p.getValue());
        // Mode 1 is IN in JDBC terms.
        parameters.add(new ParameterDescriptor(procedure, parameters.size() + 1, 1, p.getKey(), type[0], type[1], type[2], type[3]));
      }
    }
    return parameters.toArray(new ParameterDescriptor[0]);
  }

  /** The type code, length, precision and scale of an Edm type. */
  private static int[] sqlType(String edmType) {
    // String.valueOf turns a null type into "null", which falls through to the varchar default
    // instead of throwing.
    switch (String.valueOf(edmType)) {
      case "Edm.Boolean": return new int[] {Types.BOOLEAN, 0, 1, 0};
      case "Edm.Byte": return new int[] {Types.TINYINT, 0, 3, 0};
      case "Edm.Int16": return new int[] {Types.SMALLINT, 0, 5, 0};
      // Precision is the count of decimal digits; the largest Int32, 2147483647, has 10.
      case "Edm.Int32": return new int[] {Types.INTEGER, 0, 10, 0};
      case "Edm.Int64": return new int[] {Types.BIGINT, 0, 19, 0};
      case "Edm.Double": return new int[] {Types.DOUBLE, 0, 15, 0};
      case "Edm.Decimal": return new int[] {Types.DECIMAL, 0, 38, 0};
      case "Edm.DateTime": case "Edm.DateTimeOffset": return new int[] {Types.TIMESTAMP, 0, 0, 0};
      // Any other or unknown type becomes varchar with length 255.
      default: return new int[] {Types.VARCHAR, 255, 0, 0};
    }
  }
}
