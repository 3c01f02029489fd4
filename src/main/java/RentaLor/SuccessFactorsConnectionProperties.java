package RentaLor;

/**
 * Supplies the connection-property table for the SAP SuccessFactors provider as one flat string
 * array rather than a list of objects. Each property is a fixed run of 15 strings, so the array
 * length must stay a multiple of 15 and every record must keep its slots in the same order.
 * Inserting or dropping a single string shifts every later property by one slot, and then their
 * names, defaults and flags are read from the wrong positions without any error. Records run
 * alphabetically within two blocks. The first block, with slot 8 set to "true", holds the
 * documented properties and starts at AuthScheme. The second block, with slot 8 set to "false",
 * starts at AllowLoadLocalInfile and mostly leaves its description and category empty. A new
 * property belongs in the block that matches its slot 8 value.
 */
class SuccessFactorsConnectionProperties implements ConnectionPropertyProvider {
  @Override
  public String[] getConnectionProperties() {
    // Each property takes 15 consecutive entries.
    String[] props = {
        "AuthScheme", // Name
        "Auth Scheme", // Display Name
        "String", // Type
        "Auto", // Default
        "Auto,Basic,OAuth", // Allowed values list
        "The type of authentication to use when connecting to SAP SuccessFactors.",
        "false", // Required
        "Authentication", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "",
        "AutoCache", // Name
        "Auto Cache", // Display Name
        "boolean", // Type
        "false", // Default
        "", // Allowed values list
        "Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .",
        "false", // Required
        "Caching", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "",
        "BrowsableSchemas", // Name
        "Browsable Schemas", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.",
        "false", // Required
        "Schema", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "",
        "CacheLocation", // Name
        "Cache Location", // Display Name
        "String", // Type
        "%APPDATA%\\ExampleSoft\\SAPSuccessFactors Data Provider", // Default
        "", // Allowed values list
        "Specifies the path to the cache when caching to a file.",
        "false", // Required
        "Caching", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "FOLDERSELECTOR",
        "CacheMetadata", // Name
        "Cache Metadata", // Display Name
        "boolean", // Type
        "false", // Default
        "", // Allowed values list
        "This property determines whether or not to cache the table metadata to a file store.",
        "false", // Required
        "Caching", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "",
        "CacheTolerance", // Name
        "Cache Tolerance", // Display Name
        "int", // Type
        "600", // Default
        "", // Allowed values list
        "The tolerance for stale data in the cache specified in seconds when using AutoCache .",
        "false", // Required
        "Caching", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "",
        "CompanyId", // Name
        "Company Id", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "Unique identifier of your company. This is required to authenticate.",
        "true", // Required
        "Authentication", // Category
        "true",
        "SENSITIVE",
        "4",
        "1",
        "",
        "",
        "",
        "FirewallPassword", // Name
        "Firewall Password", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "A password used to authenticate to a proxy-based firewall.",
        "false", // Required
        "Firewall", // Category
        "true",
        "PASSWORD",
        "4",
        "",
        "FirewallServer=NotEmpty",
        "",
        "",
        "FirewallPort", // Name
        "Firewall Port", // Display Name
        "int", // Type
        "0", // Default
        "", // Allowed values list
        "The TCP port for a proxy-based firewall.",
        "false", // Required
        "Firewall", // Category
        "true",
        "",
        "5",
        "",
        "FirewallServer=NotEmpty",
        "",
        "",
        "FirewallServer", // Name
        "Firewall Server", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "The name or IP address of a proxy-based firewall.",
        "false", // Required
        "Firewall", // Category
        "true",
        "",
        "2",
        "",
        "FirewallType=TUNNEL,SOCKS4,SOCKS5",
        "",
        "",
        "FirewallType", // Name
        "Firewall Type", // Display Name
        "String", // Type
        "NONE", // Default
        "NONE,TUNNEL,SOCKS4,SOCKS5", // Allowed values list
        "The protocol used by a proxy-based firewall.",
        "false", // Required
        "Firewall", // Category
        "true",
        "",
        "1",
        "",
        "",
        "",
        "",
        "FirewallUser", // Name
        "Firewall User", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "The user name to use to authenticate with a proxy-based firewall.",
        "false", // Required
        "Firewall", // Category
        "true",
        "",
        "3",
        "",
        "FirewallServer=NotEmpty",
        "",
        "",
        "IncludeNavigationProperties", // Name
        "Include Navigation Properties", // Display Name
        "boolean", // Type
        "false", // Default
        "", // Allowed values list
        "A boolean indicating if navigation properties should be included in the column listing.",
        "false", // Required
        "Misc", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "",
        "Location", // Name
        "Location", // Display Name
        "String", // Type
        "%APPDATA%\\ExampleSoft\\SAPSuccessFactors Data Provider\\Schema", // Default
        "", // Allowed values list
        "A path to the directory that contains the schema files defining tables, views, and stored procedures.",
        "false", // Required
        "Schema", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "DEFAULT FOLDERSELECTOR",
        "Logfile", // Name
        "Logfile", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "A filepath which designates the name and location of the log file.",
        "false", // Required
        "Logging", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "FILESELECTOR",
        "LogModules", // Name
        "Log Modules", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "Core modules to be included in the log file.",
        "false", // Required
        "Logging", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "",
        "MaxLogFileCount", // Name
        "Max Log File Count", // Display Name
        "int", // Type
        "-1", // Default
        "", // Allowed values list
        "A string specifying the maximum file count of log files. When the limit is hit, a new log is created in the same folder with the date and time appended to the end and the oldest log file will be deleted.",
        "false", // Required
        "Logging", // Category
        "true",
        "",
        "",
        "",
        "Logfile=NotEmpty",
        "",
        "",
        "MaxLogFileSize", // Name
        "Max Log File Size", // Display Name
        "String", // Type
        "100MB", // Default
        "", // Allowed values list
        "A string specifying the maximum size in bytes for a log file (for example, 10 MB). When the limit is hit, a new log is created in the same folder with the date and time appended to the end.",
        "false", // Required
        "Logging", // Category
        "true",
        "",
        "",
        "",
        "Logfile=NotEmpty",
        "",
        "",
        "MaxRows", // Name
        "Max Rows", // Display Name
        "int", // Type
        "-1", // Default
        "", // Allowed values list
        "Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.",
        "false", // Required
        "Misc", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "",
        "OAuthAccessToken", // Name
        "OAuth Access Token", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "The access token for connecting using OAuth.",
        "false", // Required
        "OAuth", // Category
        "true",
        "SENSITIVE",
        "",
        "",
        "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD",
        "true",
        "OAUTHREQ",
        "OAuthClientId", // Name
        "OAuth Client Id", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "The client ID assigned when you register your application with an OAuth authorization server.",
        "false", // Required
        "OAuth", // Category
        "true",
        "",
        "",
        "",
        "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD",
        "",
        "OAUTHFIELD",
        "OAuthClientSecret", // Name
        "OAuth Client Secret", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "The client secret assigned when you register your application with an OAuth authorization server.",
        "false", // Required
        "OAuth", // Category
        "true",
        "SENSITIVE",
        "",
        "",
        "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD",
        "",
        "OAUTHFIELD",
        "OAuthExpiresIn", // Name
        "OAuth Expires In", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "The lifetime in seconds of the OAuth AccessToken.",
        "false", // Required
        "OAuth", // Category
        "true",
        "",
        "",
        "",
        "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD",
        "true",
        "",
        "OAuthGrantType", // Name
        "OAuth Grant Type", // Display Name
        "String", // Type
        "SAML", // Default
        "SAML,CLIENT", // Allowed values list
        "The grant type for the OAuth flow.",
        "false", // Required
        "OAuth", // Category
        "true",
        "",
        "",
        "",
        "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD",
        "",
        "",
        "OAuthRefreshToken", // Name
        "OAuth Refresh Token", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "The OAuth refresh token for the corresponding OAuth access token.",
        "false", // Required
        "OAuth", // Category
        "true",
        "SENSITIVE",
        "",
        "",
        "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD",
        "true",
        "",
        "OAuthTokenTimestamp", // Name
        "OAuth Token Timestamp", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "The Unix epoch timestamp in milliseconds when the current Access Token was created.",
        "false", // Required
        "OAuth", // Category
        "true",
        "",
        "",
        "",
        "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD",
        "true",
        "",
        "OAuthVerifier", // Name
        "OAuth Verifier", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "The verifier code returned from the OAuth authorization URL.",
        "false", // Required
        "OAuth", // Category
        "true",
        "SENSITIVE",
        "",
        "",
        "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD",
        "",
        "",
        "Offline", // Name
        "Offline", // Display Name
        "boolean", // Type
        "false", // Default
        "", // Allowed values list
        "Use offline mode to get the data from the cache instead of the live source.",
        "false", // Required
        "Caching", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "",
        "Other", // Name
        "Other", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "These hidden properties are used only in specific use cases.",
        "false", // Required
        "Misc", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "",
        "Password", // Name
        "Password", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "The password used to authenticate the user.",
        "true", // Required
        "Authentication", // Category
        "true",
        "PASSWORD",
        "3",
        "1",
        "AuthScheme=Auto,Password,Basic,NTLM,Digest,Negotiate,SharePointOnline,AzureHDInsight",
        "",
        "",
        "PrivateKey", // Name
        "Private Key", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "The private key provided for OAuth authentication.",
        "false", // Required
        "OAuth", // Category
        "true",
        "SENSITIVE",
        "7",
        "10",
        "AuthScheme=OAuth",
        "",
        "FILESELECTOR",
        "ProxyAuthScheme", // Name
        "Proxy Auth Scheme", // Display Name
        "String", // Type
        "BASIC", // Default
        "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY", // Allowed values list
        "The authentication type to use to authenticate to the ProxyServer proxy.",
        "false", // Required
        "Proxy", // Category
        "true",
        "",
        "3",
        "",
        "ProxyAutoDetect=false",
        "",
        "",
        "ProxyAutoDetect", // Name
        "Proxy Auto Detect", // Display Name
        "boolean", // Type
        "True", // Default
        "", // Allowed values list
        "This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.",
        "false", // Required
        "Proxy", // Category
        "true",
        "",
        "1",
        "",
        "",
        "",
        "",
        "ProxyExceptions", // Name
        "Proxy Exceptions", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .",
        "false", // Required
        "Proxy", // Category
        "true",
        "",
        "",
        "",
        "ProxyServer=NotEmpty",
        "",
        "",
        "ProxyPassword", // Name
        "Proxy Password", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "A password to be used to authenticate to the ProxyServer proxy.",
        "false", // Required
        "Proxy", // Category
        "true",
        "PASSWORD",
        "5",
        "",
        "ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY",
        "",
        "",
        "ProxyPort", // Name
        "Proxy Port", // Display Name
        "int", // Type
        "80", // Default
        "", // Allowed values list
        "The TCP port the ProxyServer proxy is running on.",
        "false", // Required
        "Proxy", // Category
        "true",
        "",
        "6",
        "",
        "ProxyServer=NotEmpty",
        "",
        "",
        "ProxyServer", // Name
        "Proxy Server", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "The hostname or IP address of a proxy to route HTTP traffic through.",
        "false", // Required
        "Proxy", // Category
        "true",
        "",
        "2",
        "",
        "ProxyAutoDetect=false",
        "",
        "",
        "ProxySSLType", // Name
        "Proxy SSL Type", // Display Name
        "String", // Type
        "AUTO", // Default
        "AUTO,ALWAYS,NEVER,TUNNEL", // Allowed values list
        "The SSL type to use when connecting to the ProxyServer proxy.",
        "false", // Required
        "Proxy", // Category
        "true",
        "",
        "7",
        "",
        "ProxyServer=NotEmpty",
        "",
        "",
        "ProxyUser", // Name
        "Proxy User", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "A user name to be used to authenticate to the ProxyServer proxy.",
        "false", // Required
        "Proxy", // Category
        "true",
        "",
        "4",
        "",
        "ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY",
        "",
        "",
        "PseudoColumns", // Name
        "Pseudo Columns", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "This property indicates whether or not to include pseudo columns as columns to the table.",
        "false", // Required
        "Misc", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "",
        "PurgeType", // Name
        "Purge Type", // Display Name
        "String", // Type
        "incremental", // Default
        "incremental,full,record", // Allowed values list
        "PurgeType is an optional parameter that determines whether an incremental or full update will be performed on an entity.",
        "false", // Required
        "", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "",
        "Readonly", // Name
        "Readonly", // Display Name
        "boolean", // Type
        "false", // Default
        "", // Allowed values list
        "You can use this property to enforce read-only access to SAP SuccessFactors from the provider.",
        "false", // Required
        "Misc", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "",
        "RTK", // Name
        "RTK", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "The runtime key used for licensing.",
        "false", // Required
        "Misc", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "",
        "SSLServerCert", // Name
        "SSL Server Cert", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "The certificate to be accepted from the server when connecting using TLS/SSL.",
        "false", // Required
        "SSL", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "MULTILINE",
        "SupportEnhancedSQL", // Name
        "Support Enhanced SQL", // Display Name
        "boolean", // Type
        "true", // Default
        "", // Allowed values list
        "This property enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing.",
        "false", // Required
        "Misc", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "",
        "Tables", // Name
        "Tables", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.",
        "false", // Required
        "Schema", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "",
        "Timeout", // Name
        "Timeout", // Display Name
        "int", // Type
        "60", // Default
        "", // Allowed values list
        "The value in seconds until the timeout error is thrown, canceling the operation.",
        "false", // Required
        "Misc", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "ASTERIABASIC",
        "URL", // Name
        "URL", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "Set this to the URL of the server where your SuccessFactors instance is hosted.",
        "true", // Required
        "Authentication", // Category
        "true",
        "",
        "1",
        "1",
        "",
        "",
        "",
        "UseClientSidePaging", // Name
        "Use Client Side Paging", // Display Name
        "boolean", // Type
        "true", // Default
        "", // Allowed values list
        "Whether or  not the ExampleSoft ADO.NET Provider for SAP SuccessFactors should use client side paging.",
        "false", // Required
        "", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "",
        "UseDisplayNames", // Name
        "Use Display Names", // Display Name
        "boolean", // Type
        "false", // Default
        "", // Allowed values list
        "Boolean determining whether or not to use SAP labels.",
        "false", // Required
        "", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "",
        "User", // Name
        "User", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "The SAP SuccessFactors user account used to authenticate.",
        "true", // Required
        "Authentication", // Category
        "true",
        "",
        "2",
        "1",
        "AuthScheme=Auto,Password,Basic,NTLM,Digest,Negotiate,SharePointOnline,AzureHDInsight",
        "",
        "",
        "Verbosity", // Name
        "Verbosity", // Display Name
        "String", // Type
        "1", // Default
        "", // Allowed values list
        "The verbosity level that determines the amount of detail included in the log file.",
        "false", // Required
        "Logging", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "",
        "Views", // Name
        "Views", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.",
        "false", // Required
        "Schema", // Category
        "true",
        "",
        "",
        "",
        "",
        "",
        "",
        "AllowLoadLocalInfile", // Name
        "Allow Load Local Infile", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "AllowLocalInfile", // Name
        "Allow Local Infile", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "AllowReadOnlyColumnsInUpdate", // Name
        "Allow Read Only Columns In Update", // Display Name
        "boolean", // Type
        "false", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "BooleanAsBit", // Name
        "Boolean As Bit", // Display Name
        "boolean", // Type
        "True", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "BooleanColumnSize", // Name
        "Boolean Column Size", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "CacheCommandTimeout", // Name
        "Cache Command Timeout", // Display Name
        "String", // Type
        "300", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "Caching", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "CacheOptions", // Name
        "Cache Options", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "Caching", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "CacheSchema", // Name
        "Cache Schema", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "Caching", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "CacheStatusConnection", // Name
        "Cache Status Connection", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "Caching", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "CacheStatusProvider", // Name
        "Cache Status Provider", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "Caching", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "CacheTransactionSize", // Name
        "Cache Transaction Size", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "Caching", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "CallbackURL", // Name
        "Callback URL", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "OAuth", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "Charset", // Name
        "Charset", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "CheckPromptMode", // Name
        "Check Prompt Mode", // Display Name
        "boolean", // Type
        "True", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "Class", // Name
        "Class", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "ClientCulture", // Name
        "Client Culture", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "ConnectTimeout", // Name
        "Connect Timeout", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "ContentBidiFormatStr", // Name
        "Content Bidi Format Str", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "ConvertDatetimeToGMT", // Name
        "Convert Datetime To GMT", // Display Name
        "boolean", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "Culture", // Name
        "Culture", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "Database", // Name
        "Database", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "DateStringFormat", // Name
        "Date String Format", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "DateTimeStringFormat", // Name
        "Date Time String Format", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "DefaultColumnSize", // Name
        "Default Column Size", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "DefaultDecimalPrecision", // Name
        "Default Decimal Precision", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "DefaultDecimalScale", // Name
        "Default Decimal Scale", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "DefaultTimestampScale", // Name
        "Default Timestamp Scale", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "DisableTelemetry", // Name
        "Disable Telemetry", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "Driver", // Name
        "Driver", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "EmptyDateValue", // Name
        "Empty Date Value", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "EnabledScriptTypes", // Name
        "Enabled Script Types", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "Misc", // Category
        "false",
        "",
        "",
        "99",
        "",
        "",
        "",
        "EnableLooseCriteriaEvaluation", // Name
        "Enable Loose Criteria Evaluation", // Display Name
        "boolean", // Type
        "false", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "EnableMultipeSyncs", // Name
        "Enable Multipe Syncs", // Display Name
        "boolean", // Type
        "false", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "EnablePowerBICriteriaModifier", // Name
        "Enable Power BI Criteria Modifier", // Display Name
        "boolean", // Type
        "false", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "EncAlgo", // Name
        "Enc Algo", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "EncIV", // Name
        "Enc IV", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "EncKey", // Name
        "Enc Key", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "EncKeyLen", // Name
        "Enc Key Len", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "ExcludeEmbeddedSchemas", // Name
        "Exclude Embedded Schemas", // Display Name
        "String", // Type
        "False", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "ExecuteStoredProcForSchema", // Name
        "Execute Stored Proc For Schema", // Display Name
        "String", // Type
        "True", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "HideConnectionStringInLog", // Name
        "Hide Connection String In Log", // Display Name
        "boolean", // Type
        "false", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "HideProperties", // Name
        "Hide Properties", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "Misc", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "IgnoreTypeErrors", // Name
        "Ignore Type Errors", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "IgnoreTypes", // Name
        "Ignore Types", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "IncludeSynonyms", // Name
        "Include Synonyms", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "Jar", // Name
        "Jar", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "JdbcDriverClassName", // Name
        "Jdbc Driver Class Name", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "JdbcURL", // Name
        "Jdbc URL", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "LogPrefix", // Name
        "Log Prefix", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "Logging", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "MaxKeyColumnSize", // Name
        "Max Key Column Size", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "MaxPrecision", // Name
        "Max Precision", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "MaxThreads", // Name
        "Max Threads", // Display Name
        "String", // Type
        "5", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "MetadataBidiFormatStr", // Name
        "Metadata Bidi Format Str", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "MinimumDateTime", // Name
        "Minimum Date Time", // Display Name
        "boolean", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "OAuthEncryptKey", // Name
        "OAuth Encrypt Key", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "OAuth", // Category
        "false",
        "SENSITIVE",
        "",
        "",
        "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD",
        "",
        "",
        "OAuthTokenLeaseTime", // Name
        "OAuth Token Lease Time", // Display Name
        "int", // Type
        "0", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "MULTILINE",
        "OdaDriverClass", // Name
        "Oda Driver Class", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "OdaJndiName", // Name
        "Oda Jndi Name", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "OdaPassword", // Name
        "Oda Password", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "PASSWORD",
        "",
        "",
        "",
        "",
        "",
        "OdaPropertyConfigId", // Name
        "Oda Property Config Id", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "OdaURL", // Name
        "Oda URL", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "OdaUser", // Name
        "Oda User", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "OEMKey", // Name
        "OEM Key", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "SENSITIVE",
        "",
        "",
        "",
        "",
        "",
        "PLI", // Name
        "PLI", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "SENSITIVE",
        "",
        "",
        "",
        "",
        "",
        "PreferredDateFormats", // Name
        "Preferred Date Formats", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "PreloadDataLocation", // Name
        "Preload Data Location", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "FILESELECTOR",
        "Prompt", // Name
        "Prompt", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "ProviderPermissions", // Name
        "Provider Permissions", // Display Name
        "String", // Type
        "All", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "PWD", // Name
        "PWD", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "PASSWORD",
        "",
        "",
        "",
        "",
        "",
        "QueryCache", // Name
        "Query Cache", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "Caching", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "RemarksReporting", // Name
        "Remarks Reporting", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "ReplaceInvalidDatesWithNull", // Name
        "Replace Invalid Dates With Null", // Display Name
        "boolean", // Type
        "false", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "ReplaceInvalidTypesWithNull", // Name
        "Replace Invalid Types With Null", // Display Name
        "boolean", // Type
        "false", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "ReplicateIgnoreDeletedErrors", // Name
        "Replicate Ignore Deleted Errors", // Display Name
        "boolean", // Type
        "false", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "Caching", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "ReplicateInterval", // Name
        "Replicate Interval", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "Caching", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "ReplicateStartDate", // Name
        "Replicate Start Date", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "Caching", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "ReturnCatalog", // Name
        "Return Catalog", // Display Name
        "boolean", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "ReturnSchema", // Name
        "Return Schema", // Display Name
        "boolean", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "ReturnViewsAsTables", // Name
        "Return Views As Tables", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "SchemaCacheDuration", // Name
        "Schema Cache Duration", // Display Name
        "String", // Type
        "3600", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "Scope", // Name
        "Scope", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "OAuth", // Category
        "false",
        "",
        "",
        "",
        "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD",
        "",
        "",
        "SelectMethod", // Name
        "Select Method", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "SetBigStringTryClob", // Name
        "Set Big String Try Clob", // Display Name
        "boolean", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "SSLCert", // Name
        "SSL Cert", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "MULTILINE",
        "SupportAccessLinkedMode", // Name
        "Support Access Linked Mode", // Display Name
        "boolean", // Type
        "True", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "SupportsCatalogsInTableDefinitions", // Name
        "Supports Catalogs In Table Definitions", // Display Name
        "boolean", // Type
        "False", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "SupportsSchemasInTableDefinitions", // Name
        "Supports Schemas In Table Definitions", // Display Name
        "boolean", // Type
        "False", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "ThrowsKeyNotFound", // Name
        "Throws Key Not Found", // Display Name
        "boolean", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "TimeStringFormat", // Name
        "Time String Format", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "TransactionAsBatch", // Name
        "Transaction As Batch", // Display Name
        "boolean", // Type
        "false", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "UID", // Name
        "UID", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "UseCacheInAccessLinkedMode", // Name
        "Use Cache In Access Linked Mode", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "UseInternalSecurityAPI", // Name
        "Use Internal Security API", // Display Name
        "boolean", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "UserDefinedViews", // Name
        "User Defined Views", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "Username", // Name
        "Username", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "UserViewsSchemaName", // Name
        "User Views Schema Name", // Display Name
        "String", // Type
        "", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        "",
        "ValidateStoredProcedureParameters", // Name
        "Validate Stored Procedure Parameters", // Display Name
        "String", // Type
        "False", // Default
        "", // Allowed values list
        "",
        "false", // Required
        "", // Category
        "false",
        "",
        "",
        "",
        "",
        "",
        ""
    };

    // The array is returned as built, and each call creates a new array. A caller that changes the
    // returned array does not affect the next call.
    return props;
  } // getConnectionProperties()
} // class SuccessFactorsConnectionProperties
