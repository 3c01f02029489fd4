/*
 * Describes every connection setting of a SAP SuccessFactors data provider as one flat table of
 * strings, with no parsing or logic of its own. A caller gets the table through the
 * ConnectionPropertyProvider method and walks it in fixed strides of 15, where each group is one
 * property. Within a group, slot 0 is the key and slot 1 its spaced display label. Slot 2 is a
 * type word, "String", "int" or "boolean". Slot 3 holds the default as text, and slot 4 a
 * comma-separated list of allowed values. Nothing is shared between calls except the literal
 * strings themselves.
 */
package RentaLor;

/**
 * Package-private, so only code in RentaLor can name it directly. Other code can still reach it
 * through the interface. Holds no fields, so instances carry no state and any number of them
 * return equal tables.
 */
class SuccessFactorsPropertyList implements ConnectionPropertyProvider {
    // Flat list of connection properties, 15 consecutive entries per property
    @Override
    public String[] getConnectionProperties()
    {
        return (new String[] {
        "AuthScheme", "Auth Scheme", "String", "Auto", "Auto,Basic,OAuth", "The type of authentication to use when connecting to SAP SuccessFactors.", "false", "Authentication", "true", "", "", "", "", "", "", 
            
        "AutoCache", "Auto Cache", "boolean", "false", "", "Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .", "false", "Caching", "true", "", "", "", "", "", "", 
            
        "BrowsableSchemas", "Browsable Schemas", "String", "", "", "This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.", "false", "Schema", "true", "", "", "", "", "", "", 
            
        "CacheConnection", "Cache Connection", "String", "", "", "The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.", "false", "Caching", "true", "", "", "", "", "", "", 
            
        "CacheLocation", "Cache Location", "String", "%APPDATA%\\ExampleSoft\\SAPSuccessFactors Data Provider", "", "Specifies the path to the cache when caching to a file.", "false", "Caching", "true", "", "", "", "", "", "FOLDERSELECTOR", 
            
        "CacheMetadata", "Cache Metadata", "boolean", "false", "", "This property determines whether or not to cache the table metadata to a file store.", "false", "Caching", "true", "", "", "", "", "", "", 
            
        "CacheProvider", "Cache Provider", "String", "", "", "The name of the provider to be used to cache data.", "false", "Caching", "true", "", "", "", "", "", "", 
            
        "CacheTolerance", "Cache Tolerance", "int", "600", "", "The tolerance for stale data in the cache specified in seconds when using AutoCache .", "false", "Caching", "true", "", "", "", "", "", "", 
        
        "CompanyId", "Company Id", "String", "", "", "Unique identifier of your company. This is required to authenticate.", "true", "Authentication", "true", "SENSITIVE", "4", "1","", "", "",
            
        "DefaultDomain", "Default Domain", "String", "", "", "This property is used for the Oracle Database Gateway for ODBC.", "false", "", "true", "", "", "", "", "", "",
            
        "EnableForeignKeyDetection", "Enable Foreign Key Detection", "boolean", "false", "", "Whether to detect the foreign keys in ODBC.", "false", "", "true", "", "", "", "", "", "",
            
        "FirewallPassword", "Firewall Password", "String", "", "", "A password used to authenticate to a proxy-based firewall.", "false", "Firewall", "true", "PASSWORD", "4", "","FirewallServer=NotEmpty", "", "",
            
        "FirewallPort", "Firewall Port", "int", "0", "", "The TCP port for a proxy-based firewall.", "false", "Firewall", "true", "", "5", "","FirewallServer=NotEmpty", "", "",
            
        "FirewallServer", "Firewall Server", "String", "", "", "The name or IP address of a proxy-based firewall.", "false", "Firewall", "true", "", "2", "","FirewallType=TUNNEL,SOCKS4,SOCKS5", "", "",
            
        "FirewallType", "Firewall Type", "String", "NONE", "NONE,TUNNEL,SOCKS4,SOCKS5", "The protocol used by a proxy-based firewall.", "false", "Firewall", "true", "", "1", "", "", "", "", 
            
        "FirewallUser", "Firewall User", "String", "", "", "The user name to use to authenticate with a proxy-based firewall.", "false", "Firewall", "true", "", "3", "","FirewallServer=NotEmpty", "", "",
            
        "IncludeDualTable", "Include Dual Table", "boolean", "false", "", "Set this property to mock the Oracle DUAL table for better compatibility with Oracle database.", "false", "Misc", "true", "", "", "", "", "", "", 
            
        "IncludeNavigationProperties", "Include Navigation Properties", "boolean", "false", "", "A boolean indicating if navigation properties should be included in the column listing.", "false", "Misc", "true", "", "", "", "", "", "", 
            
        "LimitKeySize", "Limit Key Size", "int", "255", "", "The maximum length of a primary key column.", "false", "Misc", "true", "", "", "", "", "", "", 
            
        "Location", "Location", "String", "%APPDATA%\\ExampleSoft\\SAPSuccessFactors Data Provider\\Schema", "", "A path to the directory that contains the schema files defining tables, views, and stored procedures.", "false", "Schema", "true", "", "", "", "", "", "DEFAULT FOLDERSELECTOR", 
            
        "Logfile", "Logfile", "String", "", "", "A filepath which designates the name and location of the log file.", "false", "Logging", "true", "", "", "", "", "", "FILESELECTOR", 
            
        "LogModules", "Log Modules", "String", "", "", "Core modules to be included in the log file.", "false", "Logging", "true", "", "", "", "", "", "", 
            
        "MapToInt", "Map To Int", "boolean", "false", "", "This property controls whether or not the long type maps to SQL_INTEGER instead of SQL_BIGINT. This property is false by default.", "false", "Misc", "true", "", "", "", "", "", "", 
            
        "MapToLongVarchar", "Map To Long Varchar", "String", "-1", "", "This property controls whether or not a column is returned as SQL_LONGVARCHAR.", "false", "Misc", "true", "", "", "", "", "", "", 
            
        "MapToWVarchar", "Map To WVarchar", "boolean", "true", "", "This property controls whether or not string types map to SQL_WVARCHAR instead of SQL_VARCHAR. This property is set by default.", "false", "Misc", "true", "", "", "", "", "", "", 
            
        "MaximumColumnSize", "Maximum Column Size", "int", "16000", "", "The maximum column size.", "false", "Misc", "true", "", "", "", "", "", "", 
            
        "MaxLogFileCount", "Max Log File Count", "int", "-1", "", "A string specifying the maximum file count of log files. When the limit is hit, a new log is created in the same folder with the date and time appended to the end and the oldest log file will be deleted.", "false", "Logging", "true", "", "", "", "Logfile=NotEmpty", "", "", 
            
        "MaxLogFileSize", "Max Log File Size", "String", "100MB", "", "A string specifying the maximum size in bytes for a log file (for example, 10 MB). When the limit is hit, a new log is created in the same folder with the date and time appended to the end.", "false", "Logging", "true", "", "", "", "Logfile=NotEmpty", "", "", 
            
        "MaxRows", "Max Rows", "int", "-1", "", "Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.", "false", "Misc", "true", "", "", "", "", "", "", 
            
        "OAuthClientId", "OAuth Client Id", "String", "", "", "The client ID assigned when you register your application with an OAuth authorization server.", "false", "OAuth", "true", "", "", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "OAUTHFIELD", 
            
        "OAuthClientSecret", "OAuth Client Secret", "String", "", "", "The client secret assigned when you register your application with an OAuth authorization server.", "false", "OAuth", "true", "SENSITIVE", "", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "OAUTHFIELD", 
            
        "OAuthGrantType", "OAuth Grant Type", "String", "SAML", "SAML,CLIENT", "The grant type for the OAuth flow.", "false", "OAuth", "true", "", "", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "", 
            
        "OAuthVerifier", "OAuth Verifier", "String", "", "", "The verifier code returned from the OAuth authorization URL.", "false", "OAuth", "true", "SENSITIVE", "", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "", 
            
        "Offline", "Offline", "boolean", "false", "", "Use offline mode to get the data from the cache instead of the live source.", "false", "Caching", "true", "", "", "", "", "", "", 
            
        "Other", "Other", "String", "", "", "These hidden properties are used only in specific use cases.", "false", "Misc", "true", "", "", "", "", "", "", 
            
        "Password", "Password", "String", "", "", "The password used to authenticate the user.", "true", "Authentication", "true", "PASSWORD", "3", "1", "AuthScheme=Auto,Password,Basic,NTLM,Digest,Negotiate,SharePointOnline,AzureHDInsight", "", "", 
            
        "PrivateKey", "Private Key", "String", "", "", "The private key provided for OAuth authentication.", "false", "OAuth", "true", "SENSITIVE", "7", "10", "AuthScheme=OAuth", "", "FILESELECTOR", 
            
        "ProxyAuthScheme", "Proxy Auth Scheme", "String", "BASIC", "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY", "The authentication type to use to authenticate to the ProxyServer proxy.", "false", "Proxy", "true", "", "3", "","ProxyAutoDetect=false", "", "", 
            
        "ProxyAutoDetect", "Proxy Auto Detect", "boolean", "True", "", "This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.", "false", "Proxy", "true", "", "1", "", "", "", "", 
            
        "ProxyExceptions", "Proxy Exceptions", "String", "", "", "A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .", "false", "Proxy", "true", "", "", "","ProxyServer=NotEmpty", "", "", 
            
        "ProxyPassword", "Proxy Password", "String", "", "", "A password to be used to authenticate to the ProxyServer proxy.", "false", "Proxy", "true", "PASSWORD", "5", "","ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY", "", "", 
            
        "ProxyPort", "Proxy Port", "int", "80", "", "The TCP port the ProxyServer proxy is running on.", "false", "Proxy", "true", "", "6", "","ProxyServer=NotEmpty", "", "", 
            
        "ProxyServer", "Proxy Server", "String", "", "", "The hostname or IP address of a proxy to route HTTP traffic through.", "false", "Proxy", "true", "", "2", "","ProxyAutoDetect=false", "", "", 
            
        "ProxySSLType", "Proxy SSL Type", "String", "AUTO", "AUTO,ALWAYS,NEVER,TUNNEL", "The SSL type to use when connecting to the ProxyServer proxy.", "false", "Proxy", "true", "", "7", "","ProxyServer=NotEmpty", "", "", 
            
        "ProxyUser", "Proxy User", "String", "", "", "A user name to be used to authenticate to the ProxyServer proxy.", "false", "Proxy", "true", "", "4", "","ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY", "", "", 
            
        "PseudoColumns", "Pseudo Columns", "String", "", "", "This property indicates whether or not to include pseudo columns as columns to the table.", "false", "Misc", "true", "", "", "", "", "", "", 
            
        "PurgeType", "Purge Type", "String", "incremental", "incremental,full,record", "PurgeType is an optional parameter that determines whether an incremental or full update will be performed on an entity.", "false", "", "true", "", "", "", "", "", "", 
            
        "Readonly", "Readonly", "boolean", "false", "", "You can use this property to enforce read-only access to SAP SuccessFactors from the provider.", "false", "Misc", "true", "", "", "", "", "", "", 
            
        "RTK", "RTK", "String", "", "", "The runtime key used for licensing.", "false", "Misc", "true", "", "", "", "", "", "", 
            
        "SSLServerCert", "SSL Server Cert", "String", "", "", "The certificate to be accepted from the server when connecting using TLS/SSL.", "false", "SSL", "true", "", "", "", "", "", "MULTILINE", 
            
        "SupportEnhancedSQL", "Support Enhanced SQL", "boolean", "true", "", "This property enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing.", "false", "Misc", "true", "", "", "", "", "", "", 
            
        "Tables", "Tables", "String", "", "", "This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.", "false", "Schema", "true", "", "", "", "", "", "", 
            
        "Timeout", "Timeout", "int", "60", "", "The value in seconds until the timeout error is thrown, canceling the operation.", "false", "Misc", "true", "", "", "", "", "", "ASTERIABASIC", 
            
        "UpperCaseIdentifiers", "Upper Case Identifiers", "boolean", "false", "", "This property reports all identifiers in uppercase. This is the default for Oracle databases and thus allows better integration with Oracle tools such as the Oracle Database Gateway.", "false", "Misc", "true", "", "", "", "", "", "", 
            
        "URL", "URL", "String", "", "", "Set this to the URL of the server where your SuccessFactors instance is hosted.", "true", "Authentication", "true", "", "1", "1", "", "", "", 
        
        "UseClientSidePaging", "Use Client Side Paging", "boolean", "true", "", "Whether or  not the ExampleSoft ADO.NET Provider for SAP SuccessFactors should use client side paging.", "false", "", "true", "", "", "", "", "", "", 
        
        "UseDisplayNames", "Use Display Names", "boolean", "false", "", "Boolean determining whether or not to use SAP labels.", "false", "", "true", "", "", "", "", "", "",
        
        "User", "User", "String", "", "", "The SAP SuccessFactors user account used to authenticate.", "true", "Authentication", "true", "", "2", "1","AuthScheme=Auto,Password,Basic,NTLM,Digest,Negotiate,SharePointOnline,AzureHDInsight", "", "",
            
        "Verbosity", "Verbosity", "String", "1", "", "The verbosity level that determines the amount of detail included in the log file.", "false", "Logging", "true", "", "", "", "", "", "", 
            
        "Views", "Views", "String", "", "", "Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.", "false", "Schema", "true", "", "", "", "", "", "",

        "OAuthAccessToken", "OAuth Access Token", "String", "", "", "", "false", "OAuth", "false", "SENSITIVE", "", "","AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", "OAUTHREQ", 
            
        "OAuthExpiresIn", "OAuth Expires In", "String", "", "", "", "false", "OAuth", "false", "", "", "","AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", "", 
            
        "OAuthRefreshToken", "OAuth Refresh Token", "String", "", "", "", "false", "OAuth", "false", "SENSITIVE", "", "","AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", "", 
            
        "OAuthTokenTimestamp", "OAuth Token Timestamp", "String", "", "", "", "false", "OAuth", "false", "", "", "","AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", "",
            
        "AllowLoadLocalInfile", "Allow Load Local Infile", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "AllowLocalInfile", "Allow Local Infile", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "AllowReadOnlyColumnsInUpdate", "Allow Read Only Columns In Update", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "BooleanAsBit", "Boolean As Bit", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "BooleanColumnSize", "Boolean Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "CacheCommandTimeout", "Cache Command Timeout", "String", "300", "", "", "false", "Caching", "false", "", "", "", "", "", "", 
            
        "CacheOptions", "Cache Options", "String", "", "", "", "false", "Caching", "false", "", "", "", "", "", "", 
            
        "CacheSchema", "Cache Schema", "String", "", "", "", "false", "Caching", "false", "", "", "", "", "", "", 
            
        "CacheStatusConnection", "Cache Status Connection", "String", "", "", "", "false", "Caching", "false", "", "", "", "", "", "", 
            
        "CacheStatusProvider", "Cache Status Provider", "String", "", "", "", "false", "Caching", "false", "", "", "", "", "", "", 
            
        "CacheTransactionSize", "Cache Transaction Size", "String", "", "", "", "false", "Caching", "false", "", "", "", "", "", "", 
            
        "CallbackURL", "Callback URL", "String", "", "", "", "false", "OAuth", "false", "", "", "", "", "", "", 
            
        "Charset", "Charset", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "CheckPromptMode", "Check Prompt Mode", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "Class", "Class", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "ClientCulture", "Client Culture", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "ConnectTimeout", "Connect Timeout", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "ContentBidiFormatStr", "Content Bidi Format Str", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "ConvertDatetimeToGMT", "Convert Datetime To GMT", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "Culture", "Culture", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "Database", "Database", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "DateStringFormat", "Date String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "DateTimeStringFormat", "Date Time String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "DefaultColumnSize", "Default Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "DefaultDecimalPrecision", "Default Decimal Precision", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "DefaultDecimalScale", "Default Decimal Scale", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "DefaultTimestampScale", "Default Timestamp Scale", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "DisableTelemetry", "Disable Telemetry", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "Driver", "Driver", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "EmptyDateValue", "Empty Date Value", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "EnabledScriptTypes", "Enabled Script Types", "String", "", "", "", "false", "Misc", "false", "", "", "99", "", "", "", 
            
        "EnableLooseCriteriaEvaluation", "Enable Loose Criteria Evaluation", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "EnableMultipeSyncs", "Enable Multipe Syncs", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "EnablePowerBICriteriaModifier", "Enable Power BI Criteria Modifier", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "EncAlgo", "Enc Algo", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "EncIV", "Enc IV", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "EncKey", "Enc Key", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "EncKeyLen", "Enc Key Len", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "ExcludeEmbeddedSchemas", "Exclude Embedded Schemas", "String", "False", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "ExecuteStoredProcForSchema", "Execute Stored Proc For Schema", "String", "True", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "HideConnectionStringInLog", "Hide Connection String In Log", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "HideProperties", "Hide Properties", "String", "", "", "", "false", "Misc", "false", "", "", "", "", "", "", 
            
        "IgnoreTypeErrors", "Ignore Type Errors", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "IgnoreTypes", "Ignore Types", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "IncludeSynonyms", "Include Synonyms", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "Jar", "Jar", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "JdbcDriverClassName", "Jdbc Driver Class Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "JdbcURL", "Jdbc URL", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "LogPrefix", "Log Prefix", "String", "", "", "", "false", "Logging", "false", "", "", "", "", "", "", 
            
        "MaxKeyColumnSize", "Max Key Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "MaxPrecision", "Max Precision", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "MaxThreads", "Max Threads", "String", "5", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "MetadataBidiFormatStr", "Metadata Bidi Format Str", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "MinimumDateTime", "Minimum Date Time", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "OAuthEncryptKey", "OAuth Encrypt Key", "String", "", "", "", "false", "OAuth", "false", "SENSITIVE", "", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "", 
            
        "OAuthTokenLeaseTime", "OAuth Token Lease Time", "int", "0", "", "", "false", "", "false", "", "", "", "", "", "MULTILINE", 
            
        "OdaDriverClass", "Oda Driver Class", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "OdaJndiName", "Oda Jndi Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "OdaPassword", "Oda Password", "String", "", "", "", "false", "", "false", "PASSWORD", "", "", "", "", "", 
            
        "OdaPropertyConfigId", "Oda Property Config Id", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "OdaURL", "Oda URL", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "OdaUser", "Oda User", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "OEMKey", "OEM Key", "String", "", "", "", "false", "", "false", "SENSITIVE", "", "", "", "", "", 
            
        "PLI", "PLI", "String", "", "", "", "false", "", "false", "SENSITIVE", "", "", "", "", "", 
            
        "PreferredDateFormats", "Preferred Date Formats", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "PreloadDataLocation", "Preload Data Location", "String", "", "", "", "false", "", "false", "", "", "", "", "", "FILESELECTOR", 
            
        "Prompt", "Prompt", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "ProviderPermissions", "Provider Permissions", "String", "All", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "PWD", "PWD", "String", "", "", "", "false", "", "false", "PASSWORD", "", "", "", "", "", 
            
        "QueryCache", "Query Cache", "String", "", "", "", "false", "Caching", "false", "", "", "", "", "", "", 
            
        "RemarksReporting", "Remarks Reporting", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "ReplaceInvalidDatesWithNull", "Replace Invalid Dates With Null", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "ReplaceInvalidTypesWithNull", "Replace Invalid Types With Null", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "ReplicateIgnoreDeletedErrors", "Replicate Ignore Deleted Errors", "boolean", "false", "", "", "false", "Caching", "false", "", "", "", "", "", "", 
            
        "ReplicateInterval", "Replicate Interval", "String", "", "", "", "false", "Caching", "false", "", "", "", "", "", "", 
            
        "ReplicateStartDate", "Replicate Start Date", "String", "", "", "", "false", "Caching", "false", "", "", "", "", "", "", 
            
        "ReturnCatalog", "Return Catalog", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "ReturnSchema", "Return Schema", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "ReturnViewsAsTables", "Return Views As Tables", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "SchemaCacheDuration", "Schema Cache Duration", "String", "3600", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "Scope", "Scope", "String", "", "", "", "false", "OAuth", "false", "", "", "","AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "", 
            
        "SelectMethod", "Select Method", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "SetBigStringTryClob", "Set Big String Try Clob", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "SSLCert", "SSL Cert", "String", "", "", "", "false", "", "false", "", "", "", "", "", "MULTILINE", 
            
        "SupportAccessLinkedMode", "Support Access Linked Mode", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "SupportsCatalogsInTableDefinitions", "Supports Catalogs In Table Definitions", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "SupportsSchemasInTableDefinitions", "Supports Schemas In Table Definitions", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "ThrowsKeyNotFound", "Throws Key Not Found", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "TimeStringFormat", "Time String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "TransactionAsBatch", "Transaction As Batch", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "UID", "UID", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "UseCacheInAccessLinkedMode", "Use Cache In Access Linked Mode", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "UseInternalSecurityAPI", "Use Internal Security API", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "UserDefinedViews", "User Defined Views", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "Username", "Username", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "UserViewsSchemaName", "User Views Schema Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", 
            
        "ValidateStoredProcedureParameters", "Validate Stored Procedure Parameters", "String", "False", "", "", "false", "", "false", "", "", "", "", "", "",
        });
    }
}
