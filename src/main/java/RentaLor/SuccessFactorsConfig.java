/*
 * Holds fixed metadata for a database connector: identity strings, a table of connection
 * properties, lists of property keys that need special handling, the supported operations and
 * filter operators, and answers to named info queries. buildConnectionProperties flattens every
 * property into one string array of fixed-width records and wraps it in PropertyMetadata. The key
 * arrays repeat the PASSWORD, SENSITIVE and flag markers set inside those records for the keys
 * they share, so an edit to one belongs in the other. The operations string and the operator array
 * are built on first request and then reused. getInfoValue reads datasourceName and
 * getDefaultLocation, so those feed its answers.
 */
package RentaLor;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so the class is used without creating an instance.
 */
public class SuccessFactorsConfig {

  // Static Variables
  public static String productNumber = "7832";
  public static String namespaceName = "cdata.tableau.sapsuccessfactors";
  public static String licenseCode = "GBTFV";
  /**
   * Read by getInfoValue for the Datasource option; the field is public and not final, so any
   * reassignment shows up in that answer.
   */
  public static String datasourceName = "SAP SuccessFactors";
  public static String blankValue = "";
  public static String copyrightHolder = "Acme Corp.";
  public static String vendorWebsite = "www.vendor.example";
  public static String copyrightNotice = "All rights reserved.";
  public static String jarName = "cdata.jdbc.sapsuccessfactors.jar";

  // Properties their default values and other metadata
  public static PropertyMetadata buildConnectionProperties() {

    // Raw list that only ever receives strings. Each property adds exactly 14 entries in a fixed
    // slot order, so the finished array holds 65 records and 910 entries. Property n, counted from
    // 0, starts at index 14*n: URL at 0, User at 14, Password at 28. Adding or dropping a single
    // entry inside one record shifts every later record out of alignment.
    List list = new ArrayList();
    // URL
    list.add("URL");
    list.add("Set this to the URL of the server where your SuccessFactors instance is hosted.");
    // Type slot; the table uses String, Boolean and Integer, but every slot is stored as text,
    // numbers and booleans included.
    list.add("String");
    // Allowed-values slot, empty here; where set it is a comma-separated list such as
    // NONE,TUNNEL,SOCKS4,SOCKS5 for Firewall Type.
    list.add("");
    // Default-value slot; empty when the property has no default.
    list.add("");
    // Category slot; the table uses Authentication, OAuth, Caching, Firewall, Logging, Misc,
    // Miscellaneous, Proxy, Schema and SSL.
    list.add("Authentication");
    // This slot is "true" only in the URL, User, Password and Company Id records and "false" in
    // all others.
    list.add("true");
    // This slot is empty in every record of the table.
    list.add("");
    // This slot is "true" only for OAuthAccessToken, OAuthExpiresIn, OAuthRefreshToken and
    // OAuthTokenTimestamp, the same four keys that getOAuthProperties returns.
    list.add("false");
    // Marker slot: PASSWORD or SENSITIVE on keys that also appear in the matching arrays further
    // down, empty otherwise.
    list.add("");
    // Key slot: the display name with its spaces removed, for example Company Id becomes
    // CompanyId. Condition slots and the key arrays refer to properties by this name.
    list.add("URL");
    // Number slot holding 1 to 4 across the four Authentication records, 7 for Private Key, 1 to 5
    // across the Firewall records and 1 to 7 across the Proxy records; it is empty everywhere
    // else.
    list.add("1");
    // Second number slot: "1" in the four Authentication records, "10" for Private Key, empty in
    // the rest.
    list.add("1");
    // Condition slot, empty here. Elsewhere it names another key followed by either a comma list
    // of that key's values or NotEmpty, as in FirewallServer=NotEmpty.
    list.add("");

    // User
    list.add("User");
    list.add("The SAP SuccessFactors user account used to authenticate.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("Authentication");
    list.add("true");
    list.add("");
    list.add("false");
    list.add("");
    list.add("User");
    list.add("2");
    list.add("1");
    list.add("AuthScheme=Auto,Password,Basic,NTLM,Digest,Negotiate,SharePointOnline,AzureHDInsight");

    // Password
    list.add("Password");
    list.add("The password used to authenticate the user.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("Authentication");
    list.add("true");
    list.add("");
    list.add("false");
    // PASSWORD marker; Password is also listed in passwordProperties, so a change here goes there
    // too.
    list.add("PASSWORD");
    list.add("Password");
    list.add("3");
    list.add("1");
    list.add("AuthScheme=Auto,Password,Basic,NTLM,Digest,Negotiate,SharePointOnline,AzureHDInsight");

    // Company ID
    list.add("Company Id");
    list.add("Unique identifier of your company. This is required to authenticate.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("Authentication");
    list.add("true");
    list.add("");
    list.add("false");
    // SENSITIVE marker; CompanyId is also listed in sensitiveProperties, so both places change
    // together.
    list.add("SENSITIVE");
    list.add("CompanyId");
    list.add("4");
    list.add("1");
    list.add("");

    // Auth Scheme
    list.add("Auth Scheme");
    list.add("The type of authentication to use when connecting to SAP SuccessFactors.");
    list.add("String");
    // Comma-separated choices; the default on the next line, Auto, is one of them.
    list.add("Auto,Basic,OAuth");
    list.add("Auto");
    list.add("Authentication");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("AuthScheme");
    list.add("");
    list.add("");
    list.add("");

    // Private Key
    list.add("Private Key");
    list.add("The private key provided for OAuth authentication.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("OAuth");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("SENSITIVE");
    list.add("PrivateKey");
    // Private Key fills both number slots, with 7 and 10, unlike the other OAuth records, which
    // leave them empty.
    list.add("7");
    list.add("10");
    // Condition on AuthScheme with the single value OAuth, one of the three choices in the Auth
    // Scheme record.
    list.add("AuthScheme=OAuth");

    // Initiate OAuth
    list.add("Initiate OAuth");
    list.add("Set this property to initiate the process to obtain or refresh the OAuth access token when you connect.");
    list.add("String");
    list.add("OFF,GETANDREFRESH,REFRESH");
    list.add("OFF");
    list.add("OAuth");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("InitiateOAuth");
    list.add("");
    list.add("");
    list.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");

    // OAuth Access Token
    list.add("OAuth Access Token");
    list.add("The access token for connecting using OAuth.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("OAuth");
    list.add("false");
    list.add("");
    // Flag slot set to true; OAuthAccessToken is one of the four keys in oauthProperties and is
    // also listed in sensitiveProperties and accessTokenProperties.
    list.add("true");
    list.add("SENSITIVE");
    list.add("OAuthAccessToken");
    list.add("");
    list.add("");
    list.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");

    // OAuth Client Id
    list.add("OAuth Client Id");
    list.add("The client ID assigned when you register your application with an OAuth authorization server.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("OAuth");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("OAuthClientId");
    list.add("");
    list.add("");
    list.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");

    // OAuth Client Secret
    list.add("OAuth Client Secret");
    list.add("The client secret assigned when you register your application with an OAuth authorization server.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("OAuth");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("SENSITIVE");
    list.add("OAuthClientSecret");
    list.add("");
    list.add("");
    list.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");

    // OAuth Expires In
    list.add("OAuth Expires In");
    list.add("The lifetime in seconds of the OAuth AccessToken.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("OAuth");
    list.add("false");
    list.add("");
    list.add("true");
    list.add("");
    list.add("OAuthExpiresIn");
    list.add("");
    list.add("");
    list.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");

    // OAuth Grant Type
    list.add("OAuth Grant Type");
    list.add("The grant type for the OAuth flow.");
    list.add("String");
    list.add("SAML,CLIENT");
    list.add("SAML");
    list.add("OAuth");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("OAuthGrantType");
    list.add("");
    list.add("");
    list.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");

    // OAuth Refresh Token
    list.add("OAuth Refresh Token");
    list.add("The OAuth refresh token for the corresponding OAuth access token.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("OAuth");
    list.add("false");
    list.add("");
    list.add("true");
    list.add("SENSITIVE");
    list.add("OAuthRefreshToken");
    list.add("");
    list.add("");
    list.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");

    // OAuth Settings Location
    list.add("OAuth Settings Location");
    list.add("The location of the settings file where OAuth values are saved when InitiateOAuth is set to GETANDREFRESH or REFRESH. Alternatively, this can be held in memory by specifying a value starting with memory://.");
    list.add("String");
    list.add("");
    // The doubled backslashes are Java escapes, so the stored default holds single backslashes;
    // %APPDATA% stays as literal text inside the string.
    list.add("%APPDATA%\\Acme\\SAPSuccessFactors Data Provider\\OAuthSettings.txt");
    list.add("OAuth");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("OAuthSettingsLocation");
    list.add("");
    list.add("");
    list.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");

    // OAuth Token Timestamp
    list.add("OAuth Token Timestamp");
    list.add("The Unix epoch timestamp in milliseconds when the current Access Token was created.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("OAuth");
    list.add("false");
    list.add("");
    list.add("true");
    list.add("");
    list.add("OAuthTokenTimestamp");
    list.add("");
    list.add("");
    list.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");

    // OAuth Verifier
    list.add("OAuth Verifier");
    list.add("The verifier code returned from the OAuth authorization URL.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("OAuth");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("SENSITIVE");
    list.add("OAuthVerifier");
    list.add("");
    list.add("");
    list.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");

    // Auto Cache
    list.add("Auto Cache");
    list.add("Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .");
    list.add("Boolean");
    list.add("");
    list.add("false");
    list.add("Caching");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("AutoCache");
    list.add("");
    list.add("");
    list.add("");

    // Cache Connection
    list.add("Cache Connection");
    list.add("The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("Caching");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("CacheConnection");
    list.add("");
    list.add("");
    list.add("");

    // Cache Driver
    list.add("Cache Driver");
    list.add("The database driver to be used to cache data.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("Caching");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("CacheDriver");
    list.add("");
    list.add("");
    list.add("");

    // Cache Location
    list.add("Cache Location");
    list.add("Specifies the path to the cache when caching to a file.");
    list.add("String");
    list.add("");
    // This default is the parent folder of the Location default and of the getDefaultLocation
    // string, so moving that folder means editing all three.
    list.add("%APPDATA%\\Acme\\SAPSuccessFactors Data Provider");
    list.add("Caching");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("CacheLocation");
    list.add("");
    list.add("");
    list.add("");

    // Cache Metadata
    list.add("Cache Metadata");
    list.add("This property determines whether or not to cache the table metadata to a file store.");
    list.add("Boolean");
    list.add("");
    list.add("false");
    list.add("Caching");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("CacheMetadata");
    list.add("");
    list.add("");
    list.add("");

    // Cache Tolerance
    list.add("Cache Tolerance");
    list.add("The tolerance for stale data in the cache specified in seconds when using AutoCache .");
    list.add("Integer");
    list.add("");
    // Integer default stored as text; 600 seconds is ten minutes of allowed staleness under
    // AutoCache, per the description.
    list.add("600");
    list.add("Caching");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("CacheTolerance");
    list.add("");
    list.add("");
    list.add("");

    // Offline
    list.add("Offline");
    list.add("Use offline mode to get the data from the cache instead of the live source.");
    list.add("Boolean");
    list.add("");
    list.add("false");
    list.add("Caching");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("Offline");
    list.add("");
    list.add("");
    list.add("");

    // Firewall Type
    list.add("Firewall Type");
    list.add("The protocol used by a proxy-based firewall.");
    list.add("String");
    list.add("NONE,TUNNEL,SOCKS4,SOCKS5");
    list.add("NONE");
    list.add("Firewall");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("FirewallType");
    list.add("1");
    list.add("");
    list.add("");

    // Firewall Server
    list.add("Firewall Server");
    list.add("The name or IP address of a proxy-based firewall.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("Firewall");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("FirewallServer");
    list.add("2");
    list.add("");
    // Lists every Firewall Type choice except NONE, the default, so this record is tied only to
    // TUNNEL, SOCKS4 and SOCKS5.
    list.add("FirewallType=TUNNEL,SOCKS4,SOCKS5");

    // Firewall User
    list.add("Firewall User");
    list.add("The user name to use to authenticate with a proxy-based firewall.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("Firewall");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("FirewallUser");
    list.add("3");
    list.add("");
    // Firewall User, Firewall Password and Firewall Port all share this condition on Firewall
    // Server being non-empty.
    list.add("FirewallServer=NotEmpty");

    // Firewall Password
    list.add("Firewall Password");
    list.add("A password used to authenticate to a proxy-based firewall.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("Firewall");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("PASSWORD");
    list.add("FirewallPassword");
    list.add("4");
    list.add("");
    list.add("FirewallServer=NotEmpty");

    // Firewall Port
    list.add("Firewall Port");
    list.add("The TCP port for a proxy-based firewall.");
    list.add("Integer");
    list.add("");
    list.add("0");
    list.add("Firewall");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("FirewallPort");
    list.add("5");
    list.add("");
    list.add("FirewallServer=NotEmpty");

    // Logfile
    list.add("Logfile");
    list.add("A filepath which designates the name and location of the log file.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("Logging");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("Logfile");
    list.add("");
    list.add("");
    list.add("");

    // Log Modules
    list.add("Log Modules");
    list.add("Core modules to be included in the log file.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("Logging");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("LogModules");
    list.add("");
    list.add("");
    list.add("");

    // Max Log File Count
    list.add("Max Log File Count");
    list.add("A string specifying the maximum file count of log files. When the limit is hit, a new log is created in the same folder with the date and time appended to the end and the oldest log file will be deleted.");
    list.add("Integer");
    list.add("");
    // Integer default -1 stored as text; Max Rows uses the same default.
    list.add("-1");
    list.add("Logging");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("MaxLogFileCount");
    list.add("");
    list.add("");
    list.add("Logfile=NotEmpty");

    // Max Log File Size
    list.add("Max Log File Size");
    list.add("A string specifying the maximum size in bytes for a log file (for example, 10 MB). When the limit is hit, a new log is created in the same folder with the date and time appended to the end.");
    // Typed String rather than Integer, which fits a default that carries a unit suffix, 100MB.
    list.add("String");
    list.add("");
    list.add("100MB");
    list.add("Logging");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("MaxLogFileSize");
    list.add("");
    list.add("");
    list.add("Logfile=NotEmpty");

    // Verbosity
    list.add("Verbosity");
    list.add("The verbosity level that determines the amount of detail included in the log file.");
    list.add("String");
    list.add("");
    list.add("1");
    list.add("Logging");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("Verbosity");
    list.add("");
    list.add("");
    list.add("");

    // Batch Size
    list.add("Batch Size");
    list.add("The maximum size of each batch operation to submit.");
    list.add("Integer");
    list.add("");
    list.add("0");
    list.add("Misc");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("BatchSize");
    list.add("");
    list.add("");
    list.add("");

    // Connection Life Time
    list.add("Connection Life Time");
    list.add("The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.");
    list.add("Integer");
    list.add("");
    list.add("0");
    list.add("Misc");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("ConnectionLifeTime");
    list.add("");
    list.add("");
    // Refers to the UseConnectionPooling key, which is defined later in the table; Pool Idle
    // Timeout, Pool Max Size, Pool Min Size and Pool Wait Time carry the same condition.
    list.add("UseConnectionPooling=true");

    // Connect On Open
    list.add("Connect On Open");
    list.add("This property species whether to connect to the SAP SuccessFactors when the connection is opened.");
    list.add("Boolean");
    list.add("");
    list.add("false");
    list.add("Misc");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("ConnectOnOpen");
    list.add("");
    list.add("");
    list.add("");

    // Include Navigation Properties
    list.add("Include Navigation Properties");
    list.add("A boolean indicating if navigation properties should be included in the column listing.");
    list.add("Boolean");
    list.add("");
    list.add("false");
    list.add("Misc");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("IncludeNavigationProperties");
    list.add("");
    list.add("");
    list.add("");

    // Max Rows
    list.add("Max Rows");
    list.add("Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.");
    list.add("Integer");
    list.add("");
    list.add("-1");
    list.add("Misc");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("MaxRows");
    list.add("");
    list.add("");
    list.add("");

    // Other
    list.add("Other");
    list.add("These hidden properties are used only in specific use cases.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("Misc");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("Other");
    list.add("");
    list.add("");
    list.add("");

    // Pool Idle Timeout
    list.add("Pool Idle Timeout");
    list.add("The allowed idle time for a connection before it is closed.");
    list.add("Integer");
    list.add("");
    list.add("60");
    list.add("Misc");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("PoolIdleTimeout");
    list.add("");
    list.add("");
    list.add("UseConnectionPooling=true");

    // Pool Max Size
    list.add("Pool Max Size");
    list.add("The maximum connections in the pool.");
    list.add("Integer");
    list.add("");
    list.add("100");
    list.add("Misc");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("PoolMaxSize");
    list.add("");
    list.add("");
    list.add("UseConnectionPooling=true");

    // Pool Min Size
    list.add("Pool Min Size");
    list.add("The minimum number of connections in the pool.");
    list.add("Integer");
    list.add("");
    list.add("1");
    list.add("Misc");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("PoolMinSize");
    list.add("");
    list.add("");
    list.add("UseConnectionPooling=true");

    // Pool Wait Time
    list.add("Pool Wait Time");
    list.add("The max seconds to wait for an available connection.");
    list.add("Integer");
    list.add("");
    list.add("60");
    list.add("Misc");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("PoolWaitTime");
    list.add("");
    list.add("");
    list.add("UseConnectionPooling=true");

    // Pseudo Columns
    list.add("Pseudo Columns");
    list.add("This property indicates whether or not to include pseudo columns as columns to the table.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("Misc");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("PseudoColumns");
    list.add("");
    list.add("");
    list.add("");

    // Readonly
    list.add("Readonly");
    list.add("You can use this property to enforce read-only access to SAP SuccessFactors from the provider.");
    list.add("Boolean");
    list.add("");
    list.add("false");
    list.add("Misc");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("Readonly");
    list.add("");
    list.add("");
    list.add("");

    // RTK
    list.add("RTK");
    list.add("The runtime key used for licensing.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("Misc");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("RTK");
    list.add("");
    list.add("");
    list.add("");

    // Support Enhanced SQL
    list.add("Support Enhanced SQL");
    list.add("This property enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing.");
    list.add("Boolean");
    list.add("");
    list.add("true");
    list.add("Misc");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("SupportEnhancedSQL");
    list.add("");
    list.add("");
    list.add("");

    // Timeout
    list.add("Timeout");
    list.add("The value in seconds until the timeout error is thrown, canceling the operation.");
    list.add("Integer");
    list.add("");
    list.add("60");
    list.add("Misc");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("Timeout");
    list.add("");
    list.add("");
    list.add("");

    // Use Connection Pooling
    list.add("Use Connection Pooling");
    list.add("This property enables connection pooling.");
    list.add("Boolean");
    list.add("");
    list.add("False");
    list.add("Misc");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("UseConnectionPooling");
    list.add("");
    list.add("");
    list.add("");
   
    // Purge Type
    list.add("Purge Type");
    list.add("PurgeType is an optional parameter that determines whether an incremental or full update will be performed on an entity.");
    list.add("String");
    // Three lower-case choices; the default, incremental, is the first of them.
    list.add("incremental,full,record");
    list.add("incremental");
    list.add("Miscellaneous");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("PurgeType");
    list.add("");
    list.add("");
    list.add("");
   
    // Use Client Side Paging
    list.add("Use Client Side Paging");
    list.add("Whether or  not the Acme ADO.NET Provider for SAP SuccessFactors should use client side paging.");
    list.add("Boolean");
    list.add("");
    list.add("true");
    list.add("Miscellaneous");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("UseClientSidePaging");
    list.add("");
    list.add("");
    list.add("");
   
    // Use Display Names
    list.add("Use Display Names");
    list.add("Boolean determining whether or not to use SAP labels.");
    list.add("Boolean");
    list.add("");
    list.add("false");
    list.add("Miscellaneous");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("UseDisplayNames");
    list.add("");
    list.add("");
    list.add("");

    // Proxy Auto Detect
    list.add("Proxy Auto Detect");
    list.add("This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.");
    list.add("Boolean");
    list.add("");
    list.add("False");
    list.add("Proxy");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("ProxyAutoDetect");
    list.add("1");
    list.add("");
    list.add("");

    // Proxy Server
    list.add("Proxy Server");
    list.add("The hostname or IP address of a proxy to route HTTP traffic through.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("Proxy");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("ProxyServer");
    list.add("2");
    list.add("");
    // Proxy Server and Proxy Auth Scheme depend on ProxyAutoDetect=false, while Proxy Port, Proxy
    // SSL Type and Proxy Exceptions depend on Proxy Server being non-empty.
    list.add("ProxyAutoDetect=false");

    // Proxy Auth Scheme
    list.add("Proxy Auth Scheme");
    list.add("The authentication type to use to authenticate to the ProxyServer proxy.");
    list.add("String");
    list.add("BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY");
    list.add("BASIC");
    list.add("Proxy");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("ProxyAuthScheme");
    list.add("3");
    list.add("");
    list.add("ProxyAutoDetect=false");

    // Proxy User
    list.add("Proxy User");
    list.add("A user name to be used to authenticate to the ProxyServer proxy.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("Proxy");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("ProxyUser");
    list.add("4");
    list.add("");
    // Lists every Proxy Auth Scheme choice except NONE, so user and password are tied to the
    // schemes that take credentials.
    list.add("ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY");

    // Proxy Password
    list.add("Proxy Password");
    list.add("A password to be used to authenticate to the ProxyServer proxy.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("Proxy");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("PASSWORD");
    list.add("ProxyPassword");
    list.add("5");
    list.add("");
    list.add("ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY");

    // Proxy Port
    list.add("Proxy Port");
    list.add("The TCP port the ProxyServer proxy is running on.");
    list.add("Integer");
    list.add("");
    // Integer default 80 stored as text.
    list.add("80");
    list.add("Proxy");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("ProxyPort");
    list.add("6");
    list.add("");
    list.add("ProxyServer=NotEmpty");

    // Proxy SSL Type
    list.add("Proxy SSL Type");
    list.add("The SSL type to use when connecting to the ProxyServer proxy.");
    list.add("String");
    list.add("AUTO,ALWAYS,NEVER,TUNNEL");
    list.add("AUTO");
    list.add("Proxy");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("ProxySSLType");
    list.add("7");
    list.add("");
    list.add("ProxyServer=NotEmpty");

    // Proxy Exceptions
    list.add("Proxy Exceptions");
    list.add("A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .");
    list.add("String");
    list.add("");
    list.add("");
    list.add("Proxy");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("ProxyExceptions");
    list.add("");
    list.add("");
    list.add("ProxyServer=NotEmpty");

    // Browsable Schemas
    list.add("Browsable Schemas");
    list.add("This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("Schema");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("BrowsableSchemas");
    list.add("");
    list.add("");
    list.add("");

    // Location
    list.add("Location");
    list.add("A path to the directory that contains the schema files defining tables, views, and stored procedures.");
    list.add("String");
    list.add("");
    // Same text that getDefaultLocation returns for the DefaultLocation info option; changing one
    // without the other makes the two answers differ.
    list.add("%APPDATA%\\Acme\\SAPSuccessFactors Data Provider\\Schema");
    list.add("Schema");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("Location");
    list.add("");
    list.add("");
    list.add("");

    // Tables
    list.add("Tables");
    list.add("This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("Schema");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("Tables");
    list.add("");
    list.add("");
    list.add("");

    // Views
    list.add("Views");
    list.add("Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("Schema");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("Views");
    list.add("");
    list.add("");
    list.add("");

    // SSL Server Cert
    list.add("SSL Server Cert");
    list.add("The certificate to be accepted from the server when connecting using TLS/SSL.");
    list.add("String");
    list.add("");
    list.add("");
    list.add("SSL");
    list.add("false");
    list.add("");
    list.add("false");
    list.add("");
    list.add("SSLServerCert");
    list.add("");
    list.add("");
    list.add("");

    // toArray is handed a String array of exact size, so it is filled in place and the cast
    // succeeds; a non-String element would make it throw ArrayStoreException. The 910-entry array
    // is the only input PropertyMetadata receives here.
    return new PropertyMetadata((String[]) list.toArray(new String[list.size()]));
  }

  // Method which creates the connection handle
  public static ConnectionHandle createConnection(String url) {
    // Passes the URL on unchanged; no parsing or defaulting happens in this class.
    return ConnectionFactory.create(url);
  }

  /**
   * The table marks Password, FirewallPassword and ProxyPassword as PASSWORD; this array also
   * holds OdaPassword and PWD, which have no record in the table.
   */
  private static String[] passwordProperties = { "FirewallPassword", "OdaPassword", "Password", "ProxyPassword", "PWD" };
  /**
   * Every key marked SENSITIVE in the table appears here; OAuthEncryptKey, OEMKey and PLI have no
   * record in the table.
   */
  private static String[] sensitiveProperties = { "CompanyId", "OAuthAccessToken", "OAuthClientSecret",
      "OAuthEncryptKey", "OAuthRefreshToken", "OAuthVerifier", "OEMKey", "PLI", "PrivateKey" };
  /**
   * The same four keys whose flag slot is "true" in the table.
   */
  private static String[] oauthProperties = { "OAuthAccessToken", "OAuthExpiresIn", "OAuthRefreshToken",
      "OAuthTokenTimestamp" };
  /**
   * Single key, also present in sensitiveProperties and oauthProperties.
   */
  private static String[] accessTokenProperties = { "OAuthAccessToken" };

  // Getter for password properties
  public static String[] getPasswordProperties() {
    // Returns the shared array itself, not a copy, so a caller that writes into it changes what
    // every later caller gets; the same holds for the three getters below.
    return passwordProperties;
  }

  // Getter for sensitive properties
  public static String[] getSensitiveProperties() {
    return sensitiveProperties;
  }

  // Getter for oauth properties
  public static String[] getOAuthProperties() {
    return oauthProperties;
  }

  // Getter for ACCESS TOKEN properties
  public static String[] getAccessTokenProperties() {
    return accessTokenProperties;
  }

  // Switches each crypto component to the FIPS-compliant API
  public static void enableFipsCompliance() {
    (new CryptoSettings()).setConfig("UseFIPSCompliantAPI=true");
    (new TlsSettings()).setConfig("UseFIPSCompliantAPI=true");
    (new CipherSettings()).setConfig("UseFIPSCompliantAPI=true");
    (new SignatureSettings()).setConfig("UseFIPSCompliantAPI=true");
    (new DigestSettings()).setConfig("UseFIPSCompliantAPI=true");
  }

  /**
   * Null until getSupportedOperations first runs, then holds the constant list for the rest of the
   * run.
   */
  private static String supportedOperations;
  /**
   * Null until getOperators first runs, then holds the 11-element array built there.
   */
  private static String[] operators;

  public static String getSupportedOperations() {
    // The first call assigns the string; later calls skip this block and return the same instance.
    if (supportedOperations == null) {
      // Comma-separated operation names, ending with a trailing comma.
      supportedOperations = "oauth,transactions,assignedid,count,orderby,like,select,insert,update,upsert,delete,replicate,bulkinsert,bulkupdate,bulkdelete,bulkupsert,";
    }
    return supportedOperations;
  }

  public static String[] getOperators() {
    // Builds the array only when none exists yet; later calls return the stored one.
    if (operators == null) {
      // The order of additions sets the array order: six comparisons, the two null tests, LIKE,
      // then the logical AND and OR.
      List operatorList = new ArrayList();
      operatorList.add("=");
      operatorList.add("!=");
      operatorList.add(">");
      operatorList.add("<");
      operatorList.add(">=");
      operatorList.add("<=");
      operatorList.add("IS NULL");
      operatorList.add("IS NOT NULL");
      operatorList.add("LIKE");
      operatorList.add("AND");
      operatorList.add("OR");
      // Given a zero-length String array, toArray allocates a new String array of the list's size,
      // 11 here.
      operators = (String[]) operatorList.toArray(new String[0]);
    }
    // Shared array, not a copy; callers writing into it alter later results.
    return operators;
  }

  public static String getInfoValue(String infoOption) {
    // Checks options in a fixed order with case-insensitive matching, so "product" and "PRODUCT"
    // both take this branch. A null option matches nothing, because equalsIgnoreCase returns false
    // for null, and so it falls through to the final null.
    if ("Product".equalsIgnoreCase(infoOption)) {
      return "Acme Tableau Connector for SAP SuccessFactors 2020";
    }
    if ("Edition".equalsIgnoreCase(infoOption)) {
      return "JDBC";
    }
    if ("Version".equalsIgnoreCase(infoOption)) {
      return "20.0.7832.0";
    }
    if ("Datasource".equalsIgnoreCase(infoOption)) {
      return datasourceName;
    }
    if ("NodeId".equalsIgnoreCase(infoOption)) {
      // The node id comes from LicenseNodeProvider at call time, not from a stored value.
      return LicenseNodeProvider.LIC_GETNODEID();
    }
    if ("HelpURL".equalsIgnoreCase(infoOption)) {
      return "https://cdn.vendor.example/help/GBF/jdbc/default.htm";
    }
    if ("SKU".equalsIgnoreCase(infoOption)) {
      return "GBF";
    }
    if ("License".equalsIgnoreCase(infoOption)) {
      // The license text is fetched from LicenseState on each call.
      return LicenseState.getLicenseDesc();
    }
    if ("Location".equalsIgnoreCase(infoOption)) {
      // The path of the code source this class was loaded from, taken as a URL path; URL.getPath
      // does not decode escapes, so a space shows as %20.
      return SuccessFactorsConfig.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    }
    if ("Environment".equalsIgnoreCase(infoOption)) {
      // The version of the running Java runtime, read from the java.version system property.
      return System.getProperty("java.version");
    }
    if ("DataSyncVersion".equalsIgnoreCase(infoOption)) {
      return "Professional";
    }
    if ("DataSyncCategory".equalsIgnoreCase(infoOption)) {
      return "Source";
    }
    if ("AppCfg".equalsIgnoreCase(infoOption)) {
      return "";
    }
    if ("DefaultLocation".equalsIgnoreCase(infoOption)) {
      // Delegates to getDefaultLocation, whose text matches the Location property default.
      return getDefaultLocation();
    }
    if ("EnterpriseHubVersion".equalsIgnoreCase(infoOption)) {
      return "Enterprise";
    }
    if ("RealDB".equalsIgnoreCase(infoOption)) {
      // Returned as the text false, not as a boolean.
      return "false";
    }
    if ("MarketingCategory".equalsIgnoreCase(infoOption)) {
      return "collaboration";
    }
    if ("SNO".equalsIgnoreCase(infoOption)) {
      return null;
    }

    // Any option not matched above, including SNO, yields null.
    return null;
  }

  public static String getInfo(int index) {
    return null;
  }

  public static SettingsHolder getDefaults() {
    return null;
  }

   /**
    * Its only caller here is getInfoValue for DefaultLocation; the string equals the Location
    * property default in the table.
    */
   private static String getDefaultLocation() {
     return "%APPDATA%\\Acme\\SAPSuccessFactors Data Provider\\Schema";
   }

}
