/*
 * Gives typed access to the HTTP request settings held in a ConnectionProperties. Every getter
 * goes through value, which prefers a key set by one of this object's setters over the shared
 * properties. The result is then converted: intValue uses StringUtils.toInt with a default, flag
 * and optionalFlag parse booleans, list splits and trims, and codes turns list items into ints.
 * Custom headers are copied from the paired header:name and header:value lists once, in the
 * constructor, and from then on live only in this object's own table. The cookie table starts
 * empty.
 */
package RentaLor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The settings of one HTTP request, read from a connection context by key, without regard to
 * case: the keys are the getters' names in lower case (url, user, authscheme, proxyserver,
 * timeout, ...), with logfile for the log target, verbosity for the log level and proxyssltype for
 * the proxy TLS mode. Custom headers come from the context's header:name and header:value pairs;
 * lists (error and fault status codes, header filters, retry messages) are comma-separated, and
 * "other" holds further client options separated by semicolons or line breaks. The setters
 * change this request only.
 */
public class HttpRequest {
  /**
   * The shared settings are only read here; the setters write to overrides instead.
   */
  private final ConnectionProperties properties;
  /**
   * Filled by setUrl, setContentType and setAuthorization. Because value checks containsKey, a key
   * stored here hides the property even when its stored value is null.
   */
  private final Map<String, String> overrides = new java.util.HashMap<>();
  /**
   * Names keep the case they were given, and getHeader matches them without regard to case.
   * Hashtable refuses null keys and values, so a null passed to setHeader throws a
   * NullPointerException.
   */
  private final Hashtable<String, String> headers = new Hashtable<>();
  private final Hashtable<String, String> cookies = new Hashtable<>();

  public HttpRequest(ConnectionProperties properties) {
    this.properties = properties;
    List<String> names = properties.getValues("header:name");
    List<String> values = properties.getValues("header:value");
    // Names and values pair up by position, and the shorter list sets how many headers are read. A
    // null value becomes an empty string so that the Hashtable accepts it.
    for (int i = 0; i < names.size() && i < values.size(); i++) {
      headers.put(names.get(i), values.get(i) == null ? "" : values.get(i));
    }
  }

  private String value(String key) {
    return overrides.containsKey(key) ? overrides.get(key) : properties.get(key);
  }

  private int intValue(String key, int defaultValue) {
    return StringUtils.toInt(value(key), defaultValue);
  }

  /**
   * An empty or missing value takes the default. Any text other than "true", in any case, gives
   * false.
   */
  private boolean flag(String key, String defaultValue) {
    return Boolean.parseBoolean(StringUtils.defaultIfEmpty(value(key), defaultValue));
  }

  /**
   * The separators are placed in a regex character class, so each character splits on its own.
   * Example: "a; b\r\n\r\nc" with ";\r\n" gives a, b and c, with the empty pieces dropped.
   */
  private List<String> list(String key, String defaultValue, String separators) {
    List<String> items = new ArrayList<>();
    for (String item : StringUtils.defaultIfEmpty(value(key), defaultValue).split("[" + separators + "]")) {
      if (!item.trim().isEmpty()) {
        items.add(item.trim());
      }
    }
    return items;
  }

  private int[] codes(String key) {
    // Each item becomes an int, or -1 when StringUtils.toInt cannot read it. An empty setting
    // gives an empty array.
    return list(key, "", ",").stream().mapToInt(code -> StringUtils.toInt(code, -1)).toArray();
  }

  private Boolean optionalFlag(String key) {
    // Has three states: null when the setting is unset or empty, otherwise true only for the text
    // "true" in any case.
    return StringUtils.isNullOrEmpty(value(key)) ? null : Boolean.valueOf(value(key));
  }

  public void setUrl(String url) {
    overrides.put("url", url);
  }

  public void setContentType(String contentType) {
    overrides.put("contenttype", contentType);
  }

  public void setAuthorization(String authorization) {
    overrides.put("authorization", authorization);
  }

  public void setHeader(String name, String value) {
    headers.put(name, value);
  }

  /** The custom header, matched without regard to case, or null. */
  public String getHeader(String name) {
    // Linear scan over the table. If two names differ only in case, the one returned depends on
    // the Hashtable's iteration order.
    for (Map.Entry<String, String> header : headers.entrySet()) {
      if (header.getKey().equalsIgnoreCase(name)) {
        return header.getValue();
      }
    }
    return null;
  }

  public Hashtable getHeaders() {
    // Returns the live table, so changes made by a caller apply to this request.
    return headers;
  }

  public Hashtable getCookies() {
    return cookies;
  }

  /** Credentials object for the client; requests here authenticate with user and password. */
  public Object getCredentials() {
    return null;
  }

  public Object getSslProvider() {
    return value("sslprovider");
  }

  public Object getRecording() {
    return value("recording");
  }

  public long getTransferLimit() {
    // Read as an int and widened to a long; 0 when the setting is unset.
    return StringUtils.toInt(value("transferlimit"), 0);
  }

  public int[] getErrorStatusCodes() {
    return codes("errorstatuscodes");
  }

  public int[] getFaultStatusCodes() {
    return codes("faultstatuscodes");
  }

  public Iterable<String> getRetryMessages() {
    return list("retrymessages", "", ",");
  }

  public Iterable<String> getOtherSettings() {
    return list("other", "", ";\r\n");
  }

  public ArrayList<String> getRequestHeaderFilter() {
    // Used when the setting is empty, the default filter names the credential and cookie request
    // headers. Each call returns a fresh list.
    return new ArrayList<>(list("requestheaderfilter", "Authorization,Proxy-Authorization,Cookie", ","));
  }

  public ArrayList<String> getResponseHeaderFilter() {
    // Set-Cookie is the default response filter.
    return new ArrayList<>(list("responseheaderfilter", "Set-Cookie", ","));
  }

  public Boolean getRequestLogging() {
    return optionalFlag("requestlogging");
  }

  public Boolean getResponseLogging() {
    return optionalFlag("responselogging");
  }

  /** Whether a body of the content type is text (logged as text rather than hex). */
  public boolean isTextContent(String contentType) {
    // An absent content type counts as text.
    if (StringUtils.isNullOrEmpty(contentType)) {
      return true;
    }
    String type = contentType.toLowerCase();
    // The type is lowercased first, so the checks ignore case. Example: application/problem+json
    // and multipart/form-data count as text, while image/png does not.
    return type.startsWith("text/") || type.contains("json") || type.contains("xml") || type.contains("x-www-form-urlencoded")
        || type.contains("javascript") || type.startsWith("multipart/");
  }

  public String getUrl() {
    return value("url");
  }

  public String getUser() {
    return value("user");
  }

  public String getPassword() {
    return value("password");
  }

  public String getAuthScheme() {
    return value("authscheme");
  }

  public String getAccept() {
    return value("accept");
  }

  public String getAuthorization() {
    return value("authorization");
  }

  public String getCharset() {
    return value("charset");
  }

  public String getContentType() {
    return value("contenttype");
  }

  public String getErrorContentType() {
    return value("errorcontenttype");
  }

  public String getFirewallPassword() {
    return value("firewallpassword");
  }

  public String getFirewallServer() {
    return value("firewallserver");
  }

  public String getFirewallType() {
    return value("firewalltype");
  }

  public String getFirewallUser() {
    return value("firewalluser");
  }

  public String getIfModifiedSince() {
    return value("ifmodifiedsince");
  }

  public String getKerberosEncryptionTypes() {
    return value("kerberosencryptiontypes");
  }

  public String getKerberosKdc() {
    return value("kerberoskdc");
  }

  public String getKerberosKeytab() {
    return value("kerberoskeytab");
  }

  public String getKerberosRealm() {
    return value("kerberosrealm");
  }

  public String getKerberosServiceKdc() {
    return value("kerberosservicekdc");
  }

  public String getKerberosServiceRealm() {
    return value("kerberosservicerealm");
  }

  public String getKerberosSpn() {
    return value("kerberosspn");
  }

  public String getKerberosTicketCache() {
    return value("kerberosticketcache");
  }

  public String getKerberosToken() {
    return value("kerberostoken");
  }

  public String getLogTarget() {
    // Read from the key logfile, not logtarget.
    return value("logfile");
  }

  public String getParameterLocation() {
    return value("parameterlocation");
  }

  public String getPoolKey() {
    return value("poolkey");
  }

  public String getProxyAuthScheme() {
    return value("proxyauthscheme");
  }

  public String getProxyAuthorization() {
    return value("proxyauthorization");
  }

  public String getProxyAutoDetect() {
    return value("proxyautodetect");
  }

  public String getProxyExceptions() {
    return value("proxyexceptions");
  }

  public String getProxyPassword() {
    return value("proxypassword");
  }

  public String getProxyServer() {
    return value("proxyserver");
  }

  public String getProxySsl() {
    // Read from the key proxyssltype.
    return value("proxyssltype");
  }

  public String getProxyUser() {
    return value("proxyuser");
  }

  public String getQueryId() {
    return value("queryid");
  }

  public String getRange() {
    return value("range");
  }

  public String getReferer() {
    return value("referer");
  }

  public String getSslClientCert() {
    return value("sslclientcert");
  }

  public String getSslClientCertPassword() {
    return value("sslclientcertpassword");
  }

  public String getSslClientCertSubject() {
    return value("sslclientcertsubject");
  }

  public String getSslClientCertType() {
    return value("sslclientcerttype");
  }

  public String getSslServerCert() {
    return value("sslservercert");
  }

  public String getTransportType() {
    return value("transporttype");
  }

  public String getUserAgent() {
    return value("useragent");
  }

  public int getFirewallPort() {
    // Defaults to 0 for the firewall port and to 80 for the proxy port below.
    return intValue("firewallport", 0);
  }

  public int getProxyPort() {
    return intValue("proxyport", 80);
  }

  public int getInBufferSize() {
    return intValue("inbuffersize", 65536);
  }

  public int getLogLevel() {
    // Read from the key verbosity, with a default of 1.
    return intValue("verbosity", 1);
  }

  public int getRedirectMode() {
    return intValue("redirectmode", 1);
  }

  public int getTimeout() {
    // Defaults to 60 when unset.
    return intValue("timeout", 60);
  }

  public boolean isFollowRedirects() {
    // Following redirects is the only flag here that defaults to true; every other flag below
    // defaults to false.
    return flag("followredirects", "true");
  }

  public boolean isLogRequestBody() {
    return flag("logrequestbody", "false");
  }

  public boolean isLogResponseBody() {
    return flag("logresponsebody", "false");
  }

  public boolean isPooled() {
    return flag("pooled", "false");
  }

  public boolean retryOnConnectionErrors() {
    return flag("retryonconnectionerrors", "false");
  }

  public boolean useBodyForGet() {
    return flag("usebodyforget", "false");
  }

  public boolean useInternalKerberos() {
    return flag("useinternalkerberos", "false");
  }

  public boolean useKerberosTcp() {
    // Read from the key kerberosusetcp, which differs from the getter's name.
    return flag("kerberosusetcp", "false");
  }

  public boolean useNtlmV1() {
    return flag("usentlmv1", "false");
  }
}
