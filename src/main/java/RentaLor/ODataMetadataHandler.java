package RentaLor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Lists the collections of an OData service as the rows of a table catalog: it reads the service
 * document and hands each record it gives to addEntry.
 */
public abstract class ODataMetadataHandler implements MetadataEntryListener {
  /** The base columns, in their order in a row. */
  protected static final String[] BASE_COLUMNS = {"TableName", "SchemaName", "CatalogName", "TableType", "kind",
      "title", "url", "_odataserviceurl", "contenttype"};

  protected ConnectionSettings properties;
  protected ConnectionProperties settings;
  protected String serviceUrl;
  protected MetadataCatalog catalog = new MetadataCatalog();
  protected Map<String, Integer> columnIndexes = new LinkedHashMap<>();
  protected String contentType;
  protected Collection<String> tableNames = new ArrayList<>();
  /** The records of the service document, in the order read. */
  protected List<ConnectionProperties> entryContext = new ArrayList<>();

  protected void applySettings(ODataSettings config) throws ConnectionException {
    properties = config.getConnectionSettings();
    settings = config.getConnectionProperties();
  }

  /** Reads the service document at serviceUrl and adds each of its records. */
  protected void connect(ODataSettings config) throws ConnectionException {
    ODataServiceClient client = new ODataServiceClient(config);
    client.setServiceUrl(serviceUrl);
    // Records from earlier reads stay in config, so only those added after this index go to
    // addEntry.
    int first = config.getRecords().size();
    client.readEntitySet();
    List<ODataSettings.Record> records = config.getRecords();
    for (int i = first; i < records.size(); i++) {
      addEntry(records.get(i));
    }
  }

  protected void buildColumnIndexes() {
    // Clearing first drops indexes of an earlier call; each column maps to its position, e.g. url
    // to 6.
    columnIndexes.clear();
    for (int i = 0; i < BASE_COLUMNS.length; i++) {
      columnIndexes.put(BASE_COLUMNS[i], Integer.valueOf(i));
    }
  }

  /** Adds the base columns to the empty row: the table and schema given, the company as catalog, the rest from the record. */
  protected void fillTableRow(Vector store, ConnectionProperties props, String table, String schema) throws ConnectionException {
    // The row must start empty: values are appended, so positions match columnIndexes only from
    // index 0.
    store.add(table);
    store.add(schema);
    // CatalogName comes from the connection settings' CompanyId, not from the record.
    store.add(properties.getProperty("CompanyId"));
    store.add("TABLE");
    // Starts at 4 because the first four columns are set above; the row ends with all nine base
    // columns.
    for (int i = 4; i < BASE_COLUMNS.length; i++) {
      store.add(props.get(BASE_COLUMNS[i]));
    }
  }

  /**
   * The connection settings are not used; the record is appended as given.
   */
  protected void addEntryProperties(List<ConnectionProperties> entries, ConnectionSettings properties, ConnectionProperties props) {
    entries.add(props);
  }
}
