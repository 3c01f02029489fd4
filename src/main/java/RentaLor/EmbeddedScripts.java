/*
 * Holds built-in script texts keyed by upper-case file name, grouped per provider in a static
 * table that the static initializer fills once at class load. Callers get an instance through
 * forProvider or getDefault. These upper-case the provider name and attach that provider's shared
 * name-to-script map, or leave the instance with an empty map when the name is not registered.
 * Lookups then go through getScript, which upper-cases the requested file name, so callers may use
 * any case. Keys keep their .RSD or .RSB suffix as part of the name, so a lookup must include it.
 */
package RentaLor;

import java.util.Enumeration;
import java.util.Hashtable;

public class EmbeddedScripts {
    /**
     * Maps an upper-case provider name to that provider's script map; the static initializer below
     * is the only code shown that writes it, and forProvider reads it.
     */
    private static Hashtable<String, Hashtable<String, String>> scriptTables = new Hashtable<>();
    /**
     * Starts empty and is replaced by a shared provider map in forProvider, so an instance for an
     * unregistered provider returns null from every lookup.
     */
    private Hashtable<String, String> scripts = new Hashtable<>();
    static {
        // Registering this map before filling it works because the outer table stores the map
        // reference, so the puts that follow are visible through it.
        Hashtable<String, String> sapScripts = new Hashtable<String, String>();
        // Upper-cased to match forProvider, which upper-cases its argument before the lookup; a
        // provider key stored in mixed case could never be found.
        scriptTables.put("SAPSuccessFactors".toUpperCase(), sapScripts);
        // Every script key is written in upper case with its suffix, because getScript upper-cases
        // the requested name; for example "sys_call.rsd" becomes "SYS_CALL.RSD" and matches this
        // entry. This script declares wildcard input and output and pushes the provider's
        // procedure-execution operation directly.
        sapScripts.put("SYS_CALL.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
                "    <rsb:info title=\"sys_call\" description=\"This is a system table which allows you call a stored procedure. Normally you do not use this table directly.\">" + 
                "        <input  name=\"*\" description=\"The query we want to execute.\"   />" + 
                "        <output name=\"*\" description=\"The query result.\"               />" + 
                "    </rsb:info>" + 
                "    <rsb:push op=\"sapsuccessfactorsadoExecProcedure\"/>" + 
                "</rsb:script>");
        // Unlike the direct push above, this script wraps rsb:push inside an rsb:call on the
        // provider's connection-test operation, the call-and-push shape that most later scripts
        // also use.
        sapScripts.put("SYS_CONNECT.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
                "   <rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\">" + 
                "   </rsb:info>" + 
                "   <rsb:call op=\"sapsuccessfactorsadoTestConnection\">" + 
                "     <rsb:push />" + 
                "   </rsb:call>" + 
                "</rsb:script>");
        // Built with appends instead of one concatenated literal; no separators are added between
        // the pieces, so the stored text is one line of XML like the other entries.
        StringBuilder sb = new StringBuilder();
        sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
        sb.append("   <rsb:info title=\"sys_data\" description=\"This is a system table that provides data from the specified OData service. Normally you do not use this table directly. It is used when you access data.\">");
        sb.append("     <attr   name=\"Id\"              key=\"true\"   desc=\"Name of the item being passed in.\"                                                                                                                        />");
        sb.append("     <input  name=\"*\"                            desc=\"Input varies depending on the table.\"                                                                                                                     />");
        // Table is the only required input in this script; the wildcard and every other named
        // input are optional.
        sb.append("     <input  name=\"Table\"                        desc=\"The name of the table.\"                                                                                                                 required=\"true\"   />");
        sb.append("     <input  name=\"Filter\"                       desc=\"An optional custom filter that can be used instead of the one generated from the query.\"                                                                  />");
        sb.append("     <input  name=\"QueryOptions\"                 desc=\"\"                                                                                                                                                         />");
        sb.append("    <input  name=\"InlineColumns\"                desc=\"In-line columns to return. In-line columns are entities associated with the row.\"                                                                         />");
        sb.append("     <input  name=\"InlineData\"                   desc=\"The content of the in-line data. If this parameter is set, the product will parse this data instead of getting data from the source.\"                     />");
        sb.append("     <input  name=\"DirectUrl\"                    desc=\"A direct URL to get data from. Overrides all other inputs other than InlineData and gets data from this URL.\"                                             />");
        sb.append("   </rsb:info>");
        // The nested scripts route by request method: GET to the provider's search operation, POST
        // to insert, DELETE to delete and MERGE to update, each passing _input along. CreateSchema
        // below sets the same four operation names, so a rename here should be mirrored there.
        sb.append("   <rsb:script method=\"GET\">");
        sb.append("     <rsb:push op=\"sapsuccessfactorsadoExecuteSearch\" input=\"_input\" />");
        sb.append("   </rsb:script>");
        sb.append("   <rsb:script method=\"POST\">");
        sb.append("     <rsb:push op=\"sapsuccessfactorsadoExecuteInsert\" input=\"_input\" />");
        sb.append("   </rsb:script>");
        sb.append("   <rsb:script method=\"DELETE\">");
        sb.append("     <rsb:push op=\"sapsuccessfactorsadoExecuteDelete\" input=\"_input\" />");
        sb.append("   </rsb:script>");
        sb.append("   <rsb:script method=\"MERGE\">");
        sb.append("     <rsb:push op=\"sapsuccessfactorsadoExecuteUpdate\" input=\"_input\" />");
        sb.append("   </rsb:script>");
        sb.append(" </rsb:script>");
        // toString copies the builder's contents into a new string, so the reset on the next line
        // does not touch the stored script.
        sapScripts.put("SYS_DATA.RSD", sb.toString());
        sb.setLength(0);
        // Pushes a core index operation rather than a provider-prefixed one, and declares IsUnique
        // and IsPrimary as boolean through xs:type while the other attributes carry no type.
        sapScripts.put("SYS_INDEXES.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
                "   <rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\">" + 
                "     <attr   name=\"IndexName\"     desc=\"The name of the index.\"                                              />" + 
                "     <attr   name=\"ColumnName\"    desc=\"The name of the column.\"                                             />" + 
                "     <attr   name=\"CatalogName\"   desc=\"The name of the catalog.\"                                            />" + 
                "     <attr   name=\"SchemaName\"    desc=\"The name of the schema.\"                                             />" + 
                "     <attr   name=\"TableName\"     desc=\"The name of the table.\"                                              />" + 
                "     <attr   name=\"IsUnique\"      desc=\"Indicates whether the index value is unique.\"    xs:type=\"boolean\"   />" + 
                "     <attr   name=\"IsPrimary\"     desc=\"Indicates whether the column is primary key.\"    xs:type=\"boolean\"   />" + 
                "     <attr   name=\"Type\"          desc=\"The type of the column.\"                                             />" + 
                "     <attr   name=\"SortOrder\"     desc=\"The order used in the collation of the index.\"                       />" + 
                "     <input  name=\"TableName\"     desc=\"The name of the table to list indexes for.\"                          />" + 
                "  </rsb:info>" + 
                "   <rsb:push op=\"coreListIndexes\" />" + 
                "</rsb:script>");
        // The info block declares no inputs or outputs, so the call to the provider's
        // parameter-listing operation is the script's only working content.
        sapScripts.put("SYS_SPPARAMS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
                "   <rsb:info title=\"Sys_ProcedureParameters\" description=\"This is a system table that provides a list of available parameters for a specified procedure.\">" + 
                "   </rsb:info>" + 
                "   <rsb:call op=\"sapsuccessfactorsadoListProcedureParams\">" + 
                "     <rsb:push />" + 
                "   </rsb:call>" + 
                " </rsb:script>");
        // Takes an optional procedureName input and pushes wildcard outputs from the provider's
        // procedure-listing operation.
        sapScripts.put("SYS_SPS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
                "   <rsb:info title=\"sys_sps\" description=\"This lists the available procedures.\">" + 
                "     <input  name=\"procedureName\"   description=\"The name of procedures\"         />" + 
                "     <output name=\"*\"               description=\"The parameter of procedures.\"   />" + 
                "  </rsb:info>" + 
                "   <rsb:push op=\"sapsuccessfactorsadoListProcedures\" />" + 
                " </rsb:script>");
        // Declares IsKey and IsReadOnly as boolean, with TableName as the input that picks the
        // table whose columns are listed.
        sapScripts.put("SYS_TABLECOLUMNS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
                "   <rsb:info title=\"sys_tablecolumns\" description=\"This is a system table that lists the metadata of the table columns.\">" + 
                "     <attr   name=\"ColumnName\"       desc=\"The name of the column.\"                                       />" + 
                "     <attr   name=\"IsKey\"            desc=\"Whether or not the column is a key.\"       xs:type=\"boolean\"   />" + 
                "     <attr   name=\"SystemDataType\"   desc=\"The data type of the column.\"                                  />" + 
                "     <attr   name=\"IsReadOnly\"       desc=\"Whether or not the column is read-only.\"   xs:type=\"boolean\"   />" + 
                "     <attr   name=\"Description\"      desc=\"The description of the column.\"                                />" + 
                "     <input  name=\"TableName\"        desc=\"The name of the table to describe.\"                            />" + 
                "  </rsb:info>" + 
                "   <rsb:call op=\"sapsuccessfactorsadoListColumns\">" + 
                "     <rsb:push />" + 
                "   </rsb:call>" + 
                "</rsb:script>");
        // Two calls run one after the other, the tables operation first and the views operation
        // second, so this one listing covers both tables and views.
        sapScripts.put("SYS_TABLES.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
                "   <rsb:info title=\"sys_tables\" description=\"This lists the available tables.\">" + 
                "     <attr   name=\"Id\"                                            />" + 
                "     <attr   name=\"SchemaName\"                                    />" + 
                "     <attr   name=\"CatalogName\"                                   />" + 
                "     <attr   name=\"TableType#\"                                    />" + 
                "     <attr   name=\"TableName\"     desc=\"The name of the table.\"   />" + 
                "   </rsb:info>" + 
                "   <rsb:call op=\"sapsuccessfactorsadoListTables\">" + 
                "     <rsb:push />" + 
                "   </rsb:call>" + 
                "  <rsb:call op=\"sapsuccessfactorsadoListViews\">" + 
                "     <rsb:push />" + 
                "   </rsb:call>" + 
                "</rsb:script>");
        // All four inputs are required. The script's own description says the
        // IncludeNavigationProperties connection property must be true, the same condition the
        // other association and navigation scripts state.
        sapScripts.put("CREATEASSOCIATION.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
                "   <rsb:info title=\"CreateAssociation\" description=\"Creates an association between two entities based on a navigation property. Set the IncludeNavigationProperties connection property to true in order to use this stored procedure.\">" + 
                "     <input  name=\"FromId\"                 description=\"The Id of the entity you are creating an associations for.\"                                                                                                                        required=\"true\"   />" + 
                "     <input  name=\"FromTable\"              description=\"The table where the entity comes from that you are creating an association for. For example, if the FromId was from a table called Customers, set this parameter to: Customers.\"   required=\"true\"   />" + 
                "     <input  name=\"ToNavigationProperty\"   description=\"The navigation property you are creating an association on. It can be obtained from ListNavigationProperties.\"                                                                     required=\"true\"   />" + 
                "     <input  name=\"ToId\"                   description=\"The id of the navigation entity. This will come from the table associated with the navigation property.\"                                                                           required=\"true\"   />" + 
                "   </rsb:info>" + 
                "   <rsb:call op=\"sapsuccessfactorsadoCreateAssociations\">" + 
                "     <rsb:push />" + 
                "   </rsb:call>" + 
                " </rsb:script>");
        // Before calling the core schema operation, this stores the provider's search, insert,
        // update and delete operation names in _input.getop, postop, mergeop and deleteop,
        // matching the per-method routing in the data script. In the FileName example, each Java
        // literal of four backslashes becomes two backslash characters in the stored text, so the
        // path reads C:\\Users inside the XML.
        sapScripts.put("CREATESCHEMA.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
                "   <rsb:info title=\"CreateSchema\" desc=\"Creates a schema file for the specified table or view.\">" + 
                "     <input  name=\"TableName\"   desc=\"The name of the table or view.\"                                                                                         required=\"True\"   />" + 
                "    <input  name=\"FileName\"    desc=\"The full file path and name of the schema to generate. Ex : 'C:\\\\Users\\\\User\\\\Desktop\\\\SapSuccessFactors\\\\Users.rsd'\"   required=\"True\"   />" + 
                "    <output name=\"Result\"      desc=\"Returns Success or Failure.\"                                                                                                              />" + 
                "  </rsb:info>" + 
                "   <rsb:set attr=\"_input.getop\" value=\"sapsuccessfactorsadoExecuteSearch\" />" + 
                "   <rsb:set attr=\"_input.postop\" value=\"sapsuccessfactorsadoExecuteInsert\" />" + 
                "   <rsb:set attr=\"_input.mergeop\" value=\"sapsuccessfactorsadoExecuteUpdate\" />" + 
                "   <rsb:set attr=\"_input.deleteop\" value=\"sapsuccessfactorsadoExecuteDelete\" />" + 
                "  <rsb:call op=\"coreCreateSchema\">" + 
                "     <rsb:push />" + 
                "   </rsb:call>" + 
                "</rsb:script>");
        // Returns OAuthAccessToken and ExpiresIn; according to its own output description, an
        // ExpiresIn of -1 marks a token that does not expire.
        sapScripts.put("GETOAUTHACCESSTOKEN.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
                "    <rsb:info title=\"GetOAuthAccessToken\" description=\"Gets an authentication token from SAP SuccessFactors.\">" + 
                "        <output name=\"OAuthAccessToken\"   description=\"The access token used for communication with OneDrive.\"                              />" + 
                "        <output name=\"ExpiresIn\"          description=\"The remaining lifetime on the access token. A -1 denotes that it will not expire.\"   />" + 
                "    </rsb:info>" + 
                "    <rsb:call op=\"sapsuccessfactorsadoGetOAuthAccessToken\">" + 
                "        <rsb:push/>" + 
                "    </rsb:call>" + 
                "</rsb:script>");
        // Requires FromId, FromTable and NavigationProperty, and declares a single uri output for
        // the linked URL.
        sapScripts.put("LISTASSOCIATIONS.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
                "   <rsb:info title=\"ListAssociations\" description=\"Lists associations for a given table and navigation property. Set the IncludeNavigationProperties connection property to true in order to use this stored procedure.\">" + 
                "     <input  name=\"FromId\"               description=\"The Id of the entity you are listing associations for.\"                                                                                                                     required=\"true\"   />" + 
                "     <input  name=\"FromTable\"            description=\"The table where the entity comes from that you are listing entities for. For example, if the FromId was from a table called Customers, set this parameter to: Customers.\"   required=\"true\"   />" + 
                "     <input  name=\"NavigationProperty\"   description=\"The navigation property you are listing associations for. It can be obtained from ListNavigationProperties.\"                                                                required=\"true\"   />" + 
                "    <output name=\"uri\"                  description=\"The linked url.\"                                                                                                                                                                              />" + 
                "  </rsb:info>" + 
                "   <rsb:call op=\"sapsuccessfactorsadoListAssociations\">" + 
                "     <rsb:push />" + 
                "   </rsb:call>" + 
                "</rsb:script>");
        // Takes a required TableName and outputs Name and AssociatedTable; the association scripts
        // describe their navigation-property inputs as values obtained from this listing.
        sapScripts.put("LISTNAVIGATIONPROPERTIES.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
                "   <rsb:info title=\"ListNavigationProperties\" description=\"Lists navigation properties for a given table and the tables they are associated with. Navigation properties are used by the Association stored procedures. Set the IncludeNavigationProperties connection property to true in order to use this stored procedure.\">" + 
                "     <input  name=\"TableName\"         description=\"The name of the table to list navigation properties for.\"   required=\"true\"   />" + 
                "     <output name=\"Name\"              description=\"The name of the navigation property.\"                                         />" + 
                "    <output name=\"AssociatedTable\"   description=\"The table the navigation property is associated with.\"                        />" + 
                "   </rsb:info>" + 
                "   <rsb:call op=\"sapsuccessfactorsadoListNavigations\">" + 
                "     <rsb:push />" + 
                "   </rsb:call>" + 
                "</rsb:script>");
        // Takes the same four required inputs as CreateAssociation and calls the provider's
        // remove-association operation instead.
        sapScripts.put("REMOVEASSOCIATION.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
                "   <rsb:info title=\"RemoveAssociation\" description=\"Removes an association between two entities based on a navigation property. Set the IncludeNavigationProperties connection property to true in order to use this stored procedure.\">" + 
                "     <input  name=\"FromId\"                 description=\"The Id of the entity you are removing an associations for.\"                                                                                                                        required=\"true\"   />" + 
                "     <input  name=\"FromTable\"              description=\"The table where the entity comes from that you are removing an association for. For example, if the FromId was from a table called Customers, set this parameter to: Customers.\"   required=\"true\"   />" + 
                "     <input  name=\"ToNavigationProperty\"   description=\"The navigation property you are removing an association on. It can be obtained from ListNavigationProperties.\"                                                                     required=\"true\"   />" + 
                "     <input  name=\"ToId\"                   description=\"The id of the navigation entity. This will come from the table associated with the navigation property.\"                                                                           required=\"true\"   />" + 
                "   </rsb:info>" + 
                "   <rsb:call op=\"sapsuccessfactorsadoRemoveAssociations\">" + 
                "     <rsb:push />" + 
                "   </rsb:call>" + 
                "</rsb:script>");
        // Hidden through other:ishidden and has an empty description; ProductKey and FileLocation
        // are both required before coreInstallLicense is pushed.
        sapScripts.put("SYS_ACTIVATELICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
                "  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">" + 
                "    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>" + 
                "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" + 
                "  </rsb:info>" + 
                "  <rsb:push op=\"coreInstallLicense\"/>" + 
                "</rsb:script>");
        // CacheType lists its accepted values, All, Tables, Views, TableColumns, Procedures and
        // ProcedureParameters, in the values attribute; Name is optional and carries a table or
        // procedure name.
        sapScripts.put("SYS_CLEARMETADATACACHE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
                "  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">" + 
                "    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />" + 
                "    <input name=\"Name\" desc=\"The table or procedure name.\"/>" + 
                "  </rsb:info>" + 
                "  <rsb:push op=\"coreClearMetadataCache\"/>" + 
                "</rsb:script>");
        // Pushes the same coreInstallLicense operation as the activation script; the only
        // difference is its required inputs, Name, Email and FileLocation, in place of ProductKey.
        sapScripts.put("SYS_INSTALLTRIALLICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
                "  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">" + 
                "    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>" + 
                "    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>" + 
                "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" + 
                "  </rsb:info>" + 
                "  <rsb:push op=\"coreInstallLicense\"/>" + 
                "</rsb:script>");
        // Marked internal rather than hidden, with only an info block and no operation. It
        // declares a single string column, NextPageToken, with a column size of 255, flagged as an
        // api_call extension.
        sapScripts.put("SYS_EXTENSIONCOLUMNS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
                "  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">" + 
                "    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />" + 
                "  </rsb:info>" + 
                "</rsb:script>");
    }

    /**
     * Private, so every instance comes from forProvider or getDefault, which attach the provider
     * map.
     */
    private EmbeddedScripts() {}

    /**
     * Returns null for a null or empty name and for a name with no entry. Otherwise it looks up
     * the upper-cased name in this instance's map, so "Sys_Tables.rsd" finds the SYS_TABLES.RSD
     * entry.
     */
    public String getScript(String fileName) {
        String script = null;
        if (fileName != null && fileName.length() > 0) {
            String key = fileName.toUpperCase();
            if (scripts.containsKey(key)) script = scripts.get(key);
        }
        return script;
    }

    /**
     * True exactly when getScript returns non-null, so the same case folding and null or empty
     * handling apply.
     */
    public boolean hasScript(String fileName) {
        return getScript(fileName) != null;
    }

    /**
     * Sizes the array from the map's current size and fills it from the key enumeration. Names
     * come back in upper case as stored, in no fixed order, and an unregistered provider yields an
     * empty array.
     */
    public String[] listScriptNames() {
        Enumeration<String> names = scripts.keys();
        String[] result = new String[scripts.size()];
        int i = 0;
        while (names.hasMoreElements()) {
            result[i++] = names.nextElement();
        }
        return result;
    }

    /**
     * Delegates with a fixed provider name that upper-cases to the same key the static initializer
     * registers, so this instance always has that provider's scripts.
     */
    public static EmbeddedScripts getDefault() throws ConnectionException {
        return forProvider("SAPSuccessFactors");
    }

    /**
     * A null provider throws NullPointerException from toUpperCase. The instance gets the static
     * map itself, not a copy, so every instance for a provider reads the same entries; an
     * unregistered name keeps the empty map from the field initializer.
     */
    public static EmbeddedScripts forProvider(String provider) throws ConnectionException {
        String key = provider.toUpperCase();
        EmbeddedScripts result = new EmbeddedScripts();
        if (scriptTables.containsKey(key)) {
            result.scripts = scriptTables.get(key);
        }
        return result;
    }

} // EmbeddedScripts
