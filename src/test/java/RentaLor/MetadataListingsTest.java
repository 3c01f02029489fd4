package RentaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Lists tables, procedures and parameters of the OData stand-in, and describes a script's info records. */
class MetadataListingsTest {
  static String host;

  @BeforeAll
  static void start() throws Exception {
    ODataServiceClientTest.start();
    host = ODataServiceClientTest.root.substring(0, ODataServiceClientTest.root.indexOf("/odata/v2/"));
  }

  @AfterAll
  static void stop() {
    ODataServiceClientTest.stop();
  }

  static UpsertCapableHandler listTables(String options) throws Exception {
    ConnectionHandle handle = SuccessFactorsConfig.createConnection("URL=" + host + ";User=jo;CompanyId=acme;" + options);
    UpsertCapableHandler handler = new UpsertCapableHandler();
    handler.initialize(new ODataSettings(handle));
    return handler;
  }

  @Test
  void listsTablesWithTheirUpsertColumns() throws Exception {
    UpsertCapableHandler plain = listTables("Password=pw");
    assertEquals(host + "/odata/v2/", plain.serviceUrl);
    assertEquals(List.of("User", "Position"), List.copyOf(plain.tableNames));
    List<Vector> rows = plain.catalog.getTable().getRows();
    assertEquals(List.of("User", "User", "acme", "TABLE", "EntitySet", "User", host + "/odata/v2/User"), rows.get(0).subList(0, 7));
    assertEquals(9, rows.get(1).size());
    ConnectionProperties entry = new ConnectionProperties();
    for (String[] pair : new String[][] {{"kind", "EntitySet"}, {"name", "Emp"}, {"title", "Employees"}, {"_odataserviceurl", host + "/other/"}}) {
      entry.setValue(pair[0], pair[1]);
    }
    plain.addEntry(entry);
    plain.addEntry(entry);
    assertEquals(3, plain.catalog.getTable().getRows().size());
    assertEquals(host + "/other/", plain.properties.getProperty("_odataserviceurl"));
    assertEquals(host + "/odata/v2/", listTables("Password=pw;URL=" + host + "/odata/v2").serviceUrl);

    UpsertCapableHandler upsert = listTables("Password=pw;ExecuteInsertAsUpsert=true");
    rows = upsert.catalog.getTable().getRows();
    assertEquals(2, rows.size());
    assertEquals(List.of("true", "true", "true"), rows.get(0).subList(9, 12));
    assertEquals("Position", rows.get(1).get(1));
    assertEquals(List.of("false", "false", "false"), rows.get(1).subList(9, 12));
    assertEquals(Integer.valueOf(9), upsert.catalog.getTable().getColumnIndexes().get(UpsertCapableHandler.CREATABLE_KEY));

    AuthorizationException e = assertThrows(AuthorizationException.class, () -> listTables("Password=wrong"));
    assertEquals("401", e.getCode());
  }

  @Test
  void listsTheServicesProceduresAndTheirParameters() throws Exception {
    SuccessFactorsConfig.createConnection("URL=" + host + ";User=jo;Password=pw;CompanyId=acme");
    ConnectionProperties down = new ConnectionProperties();
    down.setValue("url", "http://127.0.0.1:9/odata/v2");
    DatabaseRegistry.register("Down", down);
    ColumnDef[] columns = {new ColumnDef("db"), new ColumnDef("name"), new ColumnDef("param_list"), new ColumnDef("type")};
    List<ResultSetBean> procs = new StoredProcedureListing(new SelectStatement("sys_sps", "*"), new TableInfo("sys_sps"), columns)
        .execute().fetchResults();
    assertEquals(1, procs.size());
    assertEquals("SAPSuccessFactors", procs.get(0).get("db"));
    assertEquals("GetUserCount", procs.get(0).get("name"));
    assertEquals("IN status varchar(255), IN minAge integer", procs.get(0).get("param_list"));
    DatabaseRegistry.databases.removeIf(db -> db.name.equals("Down"));
    assertEquals(0, new StoredProcedureListing(new SelectStatement("nope.sys_sps", "*"), new TableInfo("sys_sps"), columns)
        .execute().fetchResults().size());

    ResultSource params = new RoutineParameterProvider(new SelectStatement("SAPSuccessFactors.sys_spparams", "*"),
        new TableInfo("sys_spparams"), new ColumnDef[0]).execute();
    params.prepare();
    List<ResultSetBean> rows = params.fetchResults();
    assertEquals(2, rows.size());
    ResultSetBean status = rows.get(0);
    assertEquals("GetUserCount", status.get("SPECIFIC_NAME"));
    assertEquals("1", status.get("ORDINAL_POSITION"));
    assertEquals("IN", status.get("PARAMETER_MODE"));
    assertEquals("765", status.get("CHARACTER_OCTET_LENGTH"));
    assertEquals("varchar(255)", status.get("DTD_IDENTIFIER"));
    ResultSetBean minAge = rows.get(1);
    assertEquals("integer", minAge.get("DATA_TYPE"));
    assertEquals("10", minAge.get("NUMERIC_PRECISION"));
    assertNull(minAge.get("CHARACTER_MAXIMUM_LENGTH"));
  }

  static PropertyAwareProperties record(String... pairs) {
    PropertyAwareProperties r = new PropertyAwareProperties();
    for (int i = 0; i < pairs.length; i += 2) {
      r.setValue(pairs[i], pairs[i + 1]);
    }
    return r;
  }

  @Test
  void describesAScriptFromItsInfoRecords() throws Exception {
    MetadataDescriptor d = new MetadataDescriptor();
    d.handleRecord(record("info:type", "summary", "info:title", "sys_tables", "info:description", "The tables."));
    d.handleRecord(record("info:type", "data", "info:name", "TableType#", "info:datatype", "string"));
    d.handleRecord(record("columnname", "IsKey", "datatype", "boolean"));
    d.handleRecord(record("info:type", "input", "info:name", "TableName"));
    d.handleRecord(record("info:type", "output", "info:description", "no name"));
    assertEquals("sys_tables", d.title);
    assertEquals(List.of("TableType", "IsKey"), d.columns.stream().map(c -> c.name).collect(Collectors.toList()));
    assertEquals(1, d.parameters.size());
    ParameterInfo p = (ParameterInfo) d.parameters.get(0);
    assertEquals(List.of("TableName", "input", "false", ""), List.of(p.name, p.type, p.required, p.description));
    assertEquals("boolean", d.findColumn("iskey", true).dataType);
    assertNull(d.findColumn("iskey", false));
  }
}
