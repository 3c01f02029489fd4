/*
 * Loads OData metadata into a catalog table. When ExecuteInsertAsUpsert is on, it adds creatable,
 * upsertable and updatable columns for each entity set. initialize sets executeAsUpsert, loads the
 * upsert mapping and connects. addEntry then handles one metadata entry at a time, building column
 * indexes on its first call and filling a row for each new EntitySet or Singleton. Since that flag
 * drives both the extra indexes and the extra values, initialize must run before the first
 * addEntry.
 */
package RentaLor;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class UpsertCapableHandler extends ODataMetadataHandler implements MetadataEntryListener, ConnectionSetup
{
    public final static String CREATABLE_KEY = "other:creatable";
    public final static String UPSERTABLE_KEY = "other:upsertable";
    public final static String UPDATABLE_KEY = "other:updatable";
    
    /**
     * Fixed row positions of the three upsert columns. buildColumnIndexes publishes them under the
     * matching key names, and fillTableRow writes values into them.
     */
    private final int CREATABLE_INDEX = 9;
    private final int UPSERTABLE_INDEX = 10;
    private final int UPDATABLE_INDEX = 11;
    
    private boolean executeAsUpsert = false;
    private Metadata upsertMapping = null;
    
    private boolean initialized = true;

    @Override
    public void initialize(ODataSettings config) throws ConnectionException {
        // An invalid config returns quietly, leaving the handler unconnected.
        if (!SettingsValidator.isValid(config)) {
            return;
        }
        super.applySettings(config);
        ConnectionConfigurator.applyConnectionSettings(properties, settings);
        String oAuthGrantType = properties.getProperty("oauthgranttype");
        final boolean isClientGrantType = StringUtils.equalsIgnoreCase(oAuthGrantType, "client");
        // A trailing slash is appended, where missing, so relative paths can be added directly.
        serviceUrl = ConnectionConfigurator.normalizeServiceUrl(properties.getProperty("url"), isClientGrantType);
        serviceUrl = serviceUrl.endsWith("/") ? serviceUrl : serviceUrl + "/";
    
        try {
            executeAsUpsert = StringUtils.toBoolean(settings.get("ExecuteInsertAsUpsert"), false);
            // upsertMapping stays null unless the flag is on. fillTableRow reads it only under the
            // same flag.
            if (executeAsUpsert) {
                // load upsert mapping
                upsertMapping = UpsertMappingLoader.load(catalog, settings);
            }
            
            super.connect(config);
          } catch (ConnectionException e) {
            // A failure whose message contains "401 Unauthorized" becomes an
            // AuthorizationException. Any other failure is rethrown unchanged.
            if (StringUtils.contains(StringUtils.getMessage(e), "401 Unauthorized", false)) {
              throw new AuthorizationException("401", "401 Unauthorized");
            }
            throw e;
          }
    }
    
    @Override
    protected void buildColumnIndexes() {
        super.buildColumnIndexes();
        // Adding indexes 9 to 11 also raises columnIndexes.size(), which is the length
        // fillTableRow pads each row to.
        if (executeAsUpsert) {
            columnIndexes.put(CREATABLE_KEY, Integer.valueOf(CREATABLE_INDEX));
            columnIndexes.put(UPDATABLE_KEY, Integer.valueOf(UPDATABLE_INDEX));
            columnIndexes.put(UPSERTABLE_KEY, Integer.valueOf(UPSERTABLE_INDEX));
        }
    }
    
    @Override
    protected void fillTableRow(final Vector store, final ConnectionProperties props, final String table, final String schema) throws ConnectionException {
        super.fillTableRow(store, props, table, schema);
        
        if (executeAsUpsert) {
            // traverse the upsert mapping and fetch upsert-specific settings
            CatalogEntry matchedCatalogEntry = null;
            // Stops at the first catalog entry that has an entity set whose name matches schema,
            // ignoring case. The inner break leaves the entity-set loop, and the outer break
            // leaves the catalog loop.
            for (Iterator it  = upsertMapping.entries.iterator(); it.hasNext();) {
                CatalogEntry currentCatalogEntry = (CatalogEntry) it.next();
                EntitySetEntry matchedEntitySet = null;
                for (EntitySetEntry entitySetEntry : currentCatalogEntry.entitySets) {
                    if (StringUtils.equalsIgnoreCase(schema, entitySetEntry.name)) {
                        matchedCatalogEntry = currentCatalogEntry;
                        matchedEntitySet = entitySetEntry;
                        break;
                    }
                }
                if (matchedCatalogEntry != null) {
                    final Map attributes = matchedEntitySet.attributes;
                    if (attributes != null) {
                        // ensure size of the vector
                        while (store.size() < columnIndexes.size()) {
                            store.add(null);
                        }
                        
                        // Each absent attribute falls back to "true". For example, attributes
                        // {creatable=false} gives creatable false, upsertable true and updatable
                        // true.
                        store.set(CREATABLE_INDEX, StringUtils.valueOrDefault(attributes.get("creatable"), "true"));
                        store.set(UPSERTABLE_INDEX, StringUtils.valueOrDefault(attributes.get("upsertable"), "true"));
                        store.set(UPDATABLE_INDEX, StringUtils.valueOrDefault(attributes.get("updatable"), "true"));                        
                    }                    
                    break;
                }
            }
        }
    }

    @Override
    public void addEntry(ConnectionProperties props) throws ConnectionException
    {
        if (initialized)
        {
            buildColumnIndexes();
            catalog.getTable().setFillValues(true);
            catalog.getTable().setColumnIndexes(columnIndexes);
            initialized = false;
        }

        // contentType is taken from the first entry that carries one, and only while DataFormat is
        // unset or AUTO.
        if (StringUtils.isNullOrEmpty(contentType) && !StringUtils.isNullOrEmpty(props.get("contenttype")) && (StringUtils.isNullOrEmpty(properties.getProperty("DataFormat")) || StringUtils.equalsIgnoreCase(properties.getProperty("DataFormat"), "AUTO")))
        {
            contentType = props.get("contenttype");
        }

        // Fetch the table and schema name from the properties passed in.
        String table = props.get("kind");
        String schema = props.get("name");
        String name = props.get("title");

        if (StringUtils.isNullOrEmpty(name))
        {
            name = schema;
        }
        // Only EntitySet and Singleton kinds add rows. tableNames keeps a title from being added
        // twice.
        if (!tableNames.contains(name) && !StringUtils.isNullOrEmpty(table) && (table.equals("EntitySet") || table.equals("Singleton")))
        {
            // Somehow we are not sure the vector used under the hood is
            // large enough...
            Vector vector = new Vector();
            // The row is added to the table empty and then filled in place through the same
            // vector.
            catalog.getTable().addRow(vector);
            
            if (vector.capacity() < CREATABLE_INDEX)
            {
                vector.ensureCapacity(CREATABLE_INDEX);
            }

            // Retrieve all DB-set properties
            fillTableRow(vector, props, name, schema);

            // UserPermissions keeps its filled row but skips tableNames, nextRow, the service URL
            // copy and addEntryProperties.
            if (StringUtils.equalsIgnoreCase(schema, "UserPermissions"))
            {
                return; // Do not add this special table to the table list
            }

            tableNames.add(name);
            catalog.nextRow();
        }
        
        // A per-entry service URL overwrites the connection property before the entry's properties
        // are added.
        if (!StringUtils.isNullOrEmpty(props.get("_odataserviceurl")))
        {
           properties.setProperty("_odataserviceurl", props.get("_odataserviceurl"));
        }
        addEntryProperties(entryContext, properties, props);
    }
}
