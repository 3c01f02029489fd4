/*
 * Supplies a connector's connection-property catalog as one flat string array, built by the single
 * interface method. The array holds no nested structure. Each property takes fifteen consecutive
 * strings: name, display label, value type, default, comma-separated allowed values, description,
 * required flag, category, a second true/false flag, a sensitivity marker, two numeric strings, a
 * dependency condition, a third flag and an editor token. The class keeps no state. Each call
 * builds a new array, so one caller's changes to it are not seen by another. Readers must walk the
 * array in strides of fifteen.
 */
package RentaLor;

/**
 * Has no fields or constructor logic, so any instance returns the same contents. The class is
 * package-private, so code outside this package reaches it only through the
 * ConnectionPropertyProvider interface.
 */
class SuccessFactorsConnectionProperties2 implements ConnectionPropertyProvider {
  /**
   * Returns a newly allocated array on every call, so repeated calls cost a full allocation of
   * every string slot. Nothing is cached, so a caller that needs the table often should hold onto
   * one result.
   */
  @Override
  public String[] getConnectionProperties() {
    return new String[] { "AuthScheme", "Auth Scheme",
        "String", "Basic", "Auto,Basic,OAuth",
        "The type of authentication to use when connecting to SAP SuccessFactors.",
        "true", "Authentication", "true", "", "", "", "", "", "",

        "BrowsableSchemas", "Browsable Schemas",
        "String", "", "",
        "This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.",
        "false", "Schema", "true", "", "", "", "", "", "",

        "CompanyId", "Company Id",
        "String", "", "",
        "Unique identifier of your company. This is required to authenticate.",
        "true", "Authentication", "true", "SENSITIVE", "4", "1", "", "", "",

        "FirewallPassword", "Firewall Password",
        "String", "", "", "A password used to authenticate to a proxy-based firewall.",
        "false", "Firewall", "true", "PASSWORD", "4", "", "FirewallServer=NotEmpty", "", "",

        "FirewallPort", "Firewall Port",
        "int", "0", "", "The TCP port for a proxy-based firewall.",
        "false", "Firewall", "true", "", "5", "", "FirewallServer=NotEmpty", "", "",

        "FirewallServer", "Firewall Server",
        "String", "", "", "The name or IP address of a proxy-based firewall.",
        "false", "Firewall", "true", "", "2", "", "FirewallType=TUNNEL,SOCKS4,SOCKS5", "", "",

        "FirewallType", "Firewall Type",
        "String", "NONE", "NONE,TUNNEL,SOCKS4,SOCKS5",
        "The protocol used by a proxy-based firewall.",
        "false", "Firewall", "true", "", "1", "", "", "", "",

        "FirewallUser", "Firewall User",
        "String", "", "",
        "The user name to use to authenticate with a proxy-based firewall.",
        "false", "Firewall", "true", "", "3", "", "FirewallServer=NotEmpty", "", "",

        "IncludeNavigationProperties", "Include Navigation Properties",
        "boolean", "false", "",
        "A boolean indicating if navigation properties should be included in the column listing.",
        "false", "Misc", "true", "", "", "", "", "", "",

        "Location", "Location",
        "String", "", "",
        "A path to the directory that contains the schema files defining tables, views, and stored procedures.",
        "false", "Schema", "true", "", "", "", "", "", "DEFAULT FOLDERSELECTOR",

        "LogModules", "Log Modules",
        "String", "", "",
        "Core modules to be included in the log file.",
        "false", "Logging", "true", "", "", "", "", "", "",

        "MaxRows", "Max Rows",
        "int", "-1", "",
        "Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.",
        "false", "Misc", "true", "", "", "", "", "", "",

        "OAuthGrantType", "OAuth Grant Type",
        "String", "SAML", "SAML,CLIENT",
        "The grant type for the OAuth flow.",
        "false", "OAuth", "true", "", "", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "",

        "Other", "Other",
        "String", "", "",
        "These hidden properties are used only in specific use cases.",
        "false", "Misc", "true", "", "", "", "", "", "",

        "Password", "Password",
        "String", "", "",
        "The password used to authenticate the user.",
        "true", "Authentication", "true", "PASSWORD", "3", "1", "AuthScheme=Auto,Password,Basic,NTLM,Digest,Negotiate,SharePointOnline,AzureHDInsight", "", "",

        "PrivateKey", "Private Key",
        "String", "", "",
        "The private key provided for OAuth authentication.",
        "false", "OAuth", "true", "SENSITIVE", "7", "10", "AuthScheme=OAuth", "", "FILESELECTOR",

        "ProxyAuthScheme", "Proxy Auth Scheme",
        "String", "BASIC", "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY",
        "The authentication type to use to authenticate to the ProxyServer proxy.",
        "false", "Proxy", "true", "", "3", "", "ProxyAutoDetect=false", "", "",

        "ProxyAutoDetect", "Proxy Auto Detect",
        "boolean", "True", "",
        "This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.",
        "false", "Proxy", "true", "", "1", "", "", "", "",

        "ProxyExceptions", "Proxy Exceptions",
        "String", "", "",
        "A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .",
        "false", "Proxy", "true", "", "", "", "ProxyServer=NotEmpty", "", "",

        "ProxyPassword", "Proxy Password",
        "String", "", "",
        "A password to be used to authenticate to the ProxyServer proxy.",
        "false", "Proxy", "true", "PASSWORD", "5", "", "ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY", "", "",

        "ProxyPort", "Proxy Port",
        "int", "80", "",
        "The TCP port the ProxyServer proxy is running on.",
        "false", "Proxy", "true", "", "6", "", "ProxyServer=NotEmpty", "", "",

        "ProxyServer", "Proxy Server",
        "String", "", "",
        "The hostname or IP address of a proxy to route HTTP traffic through.",
        "false", "Proxy", "true", "", "2", "", "ProxyAutoDetect=false", "", "",

        "ProxySSLType", "Proxy SSL Type",
        "String", "AUTO", "AUTO,ALWAYS,NEVER,TUNNEL",
        "The SSL type to use when connecting to the ProxyServer proxy.",
        "false", "Proxy", "true", "", "7", "", "ProxyServer=NotEmpty", "", "",

        "ProxyUser", "Proxy User",
        "String", "", "",
        "A user name to be used to authenticate to the ProxyServer proxy.",
        "false", "Proxy", "true", "", "4", "", "ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY", "", "",

        "PseudoColumns", "Pseudo Columns",
        "String", "", "",
        "This property indicates whether or not to include pseudo columns as columns to the table.",
        "false", "Misc", "true", "", "", "", "", "", "",

        "PurgeType", "Purge Type",
        "String", "incremental", "incremental,full,record",
        "PurgeType is an optional parameter that determines whether an incremental or full update will be performed on an entity.",
        "false", "", "true", "", "", "", "", "", "",

        "SSLServerCert", "SSL Server Cert",
        "String", "", "",
        "The certificate to be accepted from the server when connecting using TLS/SSL.",
        "false", "SSL", "true", "", "", "", "", "", "MULTILINE",

        "SupportEnhancedSQL", "Support Enhanced SQL",
        "boolean", "true", "",
        "This property enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing.",
        "false", "Misc", "true", "", "", "", "", "", "",

        "Tables", "Tables",
        "String", "", "",
        "This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.",
        "false", "Schema", "true", "", "", "", "", "", "",

        "Timeout", "Timeout",
        "int", "60", "",
        "The value in seconds until the timeout error is thrown, canceling the operation.",
        "false", "Misc", "true", "", "", "", "", "", "ASTERIABASIC",

        "URL", "URL",
        "String", "", "",
        "Set this to the URL of the server where your SuccessFactors instance is hosted.",
        "true", "Authentication", "true", "", "1", "1", "", "", "",

        "UseClientSidePaging", "Use Client Side Paging",
        "boolean", "true", "",
        "Whether or  not the Acme ADO.NET Provider for SAP SuccessFactors should use client side paging.",
        "false", "", "true", "", "", "", "", "", "",

        "UseDisplayNames", "Use Display Names",
        "boolean", "false", "",
        "Boolean determining whether or not to use SAP labels.",
        "false", "", "true", "", "", "", "", "", "",

        "User", "User",
        "String", "", "",
        "The SAP SuccessFactors user account used to authenticate.",
        "true", "Authentication", "true", "", "2", "1", "AuthScheme=Auto,Password,Basic,NTLM,Digest,Negotiate,SharePointOnline,AzureHDInsight", "", "",

        "Views", "Views",
        "String", "", "",
        "Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.",
        "false", "Schema", "true", "", "", "", "", "", "",

        "AutoCache", "Auto Cache",
        "boolean", "false", "",
        "",
        "false", "Caching", "false", "", "", "", "", "", "",

        "BatchSize", "Batch Size",
        "int", "0", "",
        "",
        "false", "Misc", "false", "", "", "", "", "", "",

        "CacheConnection", "Cache Connection",
        "String", "", "",
        "",
        "false", "Caching", "false", "", "", "", "", "", "",

        "CacheDriver", "Cache Driver",
        "String", "", "",
        "",
        "false", "Caching", "false", "", "", "", "", "", "",

        "CacheLocation", "Cache Location",
        "String", "", "",
        "",
        "false", "Caching", "false", "", "", "", "", "", "FOLDERSELECTOR",

        "CacheMetadata", "Cache Metadata",
        "boolean", "false", "",
        "",
        "false", "Caching", "false", "", "", "", "", "", "",

        "CacheTolerance", "Cache Tolerance",
        "int", "600", "",
        "",
        "false", "Caching", "false", "", "", "", "", "", "",

        "InitiateOAuth", "Initiate OAuth",
        "String", "OFF", "OFF,GETANDREFRESH,REFRESH",
        "",
        "false", "OAuth", "false", "", "", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "",

        "Logfile", "Logfile",
        "String", "", "",
        "",
        "false", "Logging", "false", "", "", "", "", "", "FILESELECTOR",

        "MaxLogFileCount", "Max Log File Count",
        "int", "-1", "",
        "",
        "false", "Logging", "false", "", "", "", "Logfile=NotEmpty", "", "",

        "MaxLogFileSize", "Max Log File Size",
        "String", "100MB", "",
        "",
        "false", "Logging", "false", "", "", "", "Logfile=NotEmpty", "", "",

        "OAuthAccessToken", "OAuth Access Token",
        "String", "", "",
        "",
        "false", "OAuth", "false", "SENSITIVE", "", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", "OAUTHREQ",

        "OAuthClientId", "OAuth Client Id",
        "String", "", "",
        "",
        "false", "OAuth", "false", "", "", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "OAUTHFIELD",

        "OAuthClientSecret", "OAuth Client Secret",
        "String", "", "",
        "",
        "false", "OAuth", "false", "SENSITIVE", "", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "OAUTHFIELD",

        "OAuthExpiresIn", "OAuth Expires In",
        "String", "", "",
        "",
        "false", "OAuth", "false", "", "", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", "",

        "OAuthRefreshToken", "OAuth Refresh Token",
        "String", "", "",
        "",
        "false", "OAuth", "false", "SENSITIVE", "", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", "",

        "OAuthSettingsLocation", "OAuth Settings Location",
        "String", "", "",
        "",
        "false", "OAuth", "false", "", "", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "FILESELECTOR",

        "OAuthTokenTimestamp", "OAuth Token Timestamp",
        "String", "", "",
        "",
        "false", "OAuth", "false", "", "", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", "",

        "OAuthVerifier", "OAuth Verifier",
        "String", "", "",
        "",
        "false", "OAuth", "false", "SENSITIVE", "", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "",

        "Offline", "Offline",
        "boolean", "false", "",
        "",
        "false", "Caching", "false", "", "", "", "", "", "",

        "PoolIdleTimeout", "Pool Idle Timeout",
        "int", "60", "",
        "",
        "false", "Misc", "false", "", "", "", "UseConnectionPooling=true", "", "",

        "PoolMaxSize", "Pool Max Size",
        "int", "100", "",
        "",
        "false", "Misc", "false", "", "", "", "UseConnectionPooling=true", "", "",

        "PoolMinSize", "Pool Min Size",
        "int", "1", "",
        "",
        "false", "Misc", "false", "", "", "", "UseConnectionPooling=true", "", "",

        "PoolWaitTime", "Pool Wait Time",
        "int", "60", "",
        "",
        "false", "Misc", "false", "", "", "", "UseConnectionPooling=true", "", "",

        "Readonly", "Readonly",
        "boolean", "false", "",
        "",
        "false", "Misc", "false", "", "", "", "", "", "",

        "RTK", "RTK",
        "String", "", "",
        "",
        "false", "Misc", "false", "", "", "", "", "", "",

        "Verbosity", "Verbosity",
        "String", "1", "",
        "",
        "false", "Logging", "false", "", "", "", "", "", "",

        "AllowLoadLocalInfile", "Allow Load Local Infile",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "AllowLocalInfile", "Allow Local Infile",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "AllowReadOnlyColumnsInUpdate", "Allow Read Only Columns In Update",
        "boolean", "false", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "BooleanAsBit", "Boolean As Bit",
        "boolean", "True", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "BooleanColumnSize", "Boolean Column Size",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "CacheCommandTimeout", "Cache Command Timeout",
        "String", "300", "",
        "",
        "false", "Caching", "false", "", "", "", "", "", "",

        "CacheOptions", "Cache Options",
        "String", "", "",
        "",
        "false", "Caching", "false", "", "", "", "", "", "",

        "CacheSchema", "Cache Schema",
        "String", "", "",
        "",
        "false", "Caching", "false", "", "", "", "", "", "",

        "CacheStatusConnection", "Cache Status Connection",
        "String", "", "",
        "",
        "false", "Caching", "false", "", "", "", "", "", "",

        "CacheStatusProvider", "Cache Status Provider",
        "String", "", "",
        "",
        "false", "Caching", "false", "", "", "", "", "", "",

        "CacheTransactionSize", "Cache Transaction Size",
        "String", "", "",
        "",
        "false", "Caching", "false", "", "", "", "", "", "",

        "CallbackURL", "Callback URL",
        "String", "", "",
        "",
        "false", "OAuth", "false", "", "", "", "", "", "",

        "Charset", "Charset",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "CheckPromptMode", "Check Prompt Mode",
        "boolean", "True", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "Class", "Class",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "ClientCulture", "Client Culture",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "ConnectTimeout", "Connect Timeout",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "ContentBidiFormatStr", "Content Bidi Format Str",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "ConvertDatetimeToGMT", "Convert Datetime To GMT",
        "boolean", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "Culture", "Culture",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "Database", "Database",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "DateStringFormat", "Date String Format",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "DateTimeStringFormat", "Date Time String Format",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "DefaultColumnSize", "Default Column Size",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "DefaultDecimalPrecision", "Default Decimal Precision",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "DefaultDecimalScale", "Default Decimal Scale",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "DefaultTimestampScale", "Default Timestamp Scale",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "DisableTelemetry", "Disable Telemetry",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "Driver", "Driver",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "EmptyDateValue", "Empty Date Value",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "EnabledScriptTypes", "Enabled Script Types",
        "String", "", "",
        "",
        "false", "Misc", "false", "", "", "99", "", "", "",

        "EnableLooseCriteriaEvaluation", "Enable Loose Criteria Evaluation",
        "boolean", "false", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "EnableMultipeSyncs", "Enable Multipe Syncs",
        "boolean", "false", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "EnablePowerBICriteriaModifier", "Enable Power BI Criteria Modifier",
        "boolean", "false", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "EncAlgo", "Enc Algo",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "EncIV", "Enc IV",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "EncKey", "Enc Key",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "EncKeyLen", "Enc Key Len",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "ExcludeEmbeddedSchemas", "Exclude Embedded Schemas",
        "String", "False", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "ExecuteStoredProcForSchema", "Execute Stored Proc For Schema",
        "String", "True", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "HideConnectionStringInLog", "Hide Connection String In Log",
        "boolean", "false", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "HideProperties", "Hide Properties",
        "String", "", "",
        "",
        "false", "Misc", "false", "", "", "", "", "", "",

        "IgnoreTypeErrors", "Ignore Type Errors",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "IgnoreTypes", "Ignore Types",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "IncludeSynonyms", "Include Synonyms",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "Jar", "Jar",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "JdbcDriverClassName", "Jdbc Driver Class Name",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "JdbcURL", "Jdbc URL",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "LogPrefix", "Log Prefix",
        "String", "", "",
        "",
        "false", "Logging", "false", "", "", "", "", "", "",

        "MaxKeyColumnSize", "Max Key Column Size",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "MaxPrecision", "Max Precision",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "MaxThreads", "Max Threads",
        "String", "5", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "MetadataBidiFormatStr", "Metadata Bidi Format Str",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "MinimumDateTime", "Minimum Date Time",
        "boolean", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "OAuthEncryptKey", "OAuth Encrypt Key",
        "String", "", "",
        "",
        "false", "OAuth", "false", "SENSITIVE", "", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "",

        "OAuthTokenLeaseTime", "OAuth Token Lease Time",
        "int", "0", "",
        "",
        "false", "", "false", "", "", "", "", "", "MULTILINE",

        "OdaDriverClass", "Oda Driver Class",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "OdaJndiName", "Oda Jndi Name",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "OdaPassword", "Oda Password",
        "String", "", "",
        "",
        "false", "", "false", "PASSWORD", "", "", "", "", "",

        "OdaPropertyConfigId", "Oda Property Config Id",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "OdaURL", "Oda URL",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "OdaUser", "Oda User",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "OEMKey", "OEM Key",
        "String", "", "",
        "",
        "false", "", "false", "SENSITIVE", "", "", "", "", "",

        "PLI", "PLI",
        "String", "", "",
        "",
        "false", "", "false", "SENSITIVE", "", "", "", "", "",

        "PreferredDateFormats", "Preferred Date Formats",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "PreloadDataLocation", "Preload Data Location",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "FILESELECTOR",

        "Prompt", "Prompt",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "ProviderPermissions", "Provider Permissions",
        "String", "All", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "PWD", "PWD",
        "String", "", "",
        "",
        "false", "", "false", "PASSWORD", "", "", "", "", "",

        "QueryCache", "Query Cache",
        "String", "", "",
        "",
        "false", "Caching", "false", "", "", "", "", "", "",

        "RemarksReporting", "Remarks Reporting",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "ReplaceInvalidDatesWithNull", "Replace Invalid Dates With Null",
        "boolean", "false", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "ReplaceInvalidTypesWithNull", "Replace Invalid Types With Null",
        "boolean", "false", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "ReplicateIgnoreDeletedErrors", "Replicate Ignore Deleted Errors",
        "boolean", "false", "",
        "",
        "false", "Caching", "false", "", "", "", "", "", "",

        "ReplicateInterval", "Replicate Interval",
        "String", "", "",
        "",
        "false", "Caching", "false", "", "", "", "", "", "",

        "ReplicateStartDate", "Replicate Start Date",
        "String", "", "",
        "",
        "false", "Caching", "false", "", "", "", "", "", "",

        "ReturnCatalog", "Return Catalog",
        "boolean", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "ReturnSchema", "Return Schema",
        "boolean", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "ReturnViewsAsTables", "Return Views As Tables",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "SchemaCacheDuration", "Schema Cache Duration",
        "String", "3600", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "Scope", "Scope",
        "String", "", "",
        "",
        "false", "OAuth", "false", "", "", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "",

        "SelectMethod", "Select Method",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "SetBigStringTryClob", "Set Big String Try Clob",
        "boolean", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "SSLCert", "SSL Cert",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "MULTILINE",

        "SupportAccessLinkedMode", "Support Access Linked Mode",
        "boolean", "True", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "SupportsCatalogsInTableDefinitions", "Supports Catalogs In Table Definitions",
        "boolean", "False", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "SupportsSchemasInTableDefinitions", "Supports Schemas In Table Definitions",
        "boolean", "False", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "ThrowsKeyNotFound", "Throws Key Not Found",
        "boolean", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "TimeStringFormat", "Time String Format",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "TransactionAsBatch", "Transaction As Batch",
        "boolean", "false", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "UID", "UID",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "UseCacheInAccessLinkedMode", "Use Cache In Access Linked Mode",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "UseInternalSecurityAPI", "Use Internal Security API",
        "boolean", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "UserDefinedViews", "User Defined Views",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

        "Username", "Username",
        "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "",

       "UserViewsSchemaName", "User Views Schema Name",
       "String", "", "",
       "",
       "false", "", "false", "", "", "", "", "", "",

       "ValidateStoredProcedureParameters", "Validate Stored Procedure Parameters",
       "String", "False", "",
       "",
       "false", "", "false", "", "", "", "", "", ""
    };
  }
}
