package RentaLor;

/**
 * Opens a connection from a connection string of Name=Value pairs, optionally behind a
 * "jdbc:name:" prefix.
 */
public class ConnectionFactory {

  /** A bad string or incomplete settings give an IllegalArgumentException around the cause. */
  public static ConnectionHandle create(String url) {
    try {
      if (url != null && url.regionMatches(true, 0, "jdbc:", 0, 5)) {
        // Drops "jdbc:" and the following name up to its colon: "jdbc:x:Url=..." leaves "Url=...".
        url = url.substring(url.indexOf(':', 5) + 1);
      }
      // Settings start from the property defaults, and the connection string then overrides them.
      ConnectionSettings settings = new ConnectionSettings(SuccessFactorsConfig.buildConnectionProperties());
      ConnectionStringTokenizer tokenizer = new ConnectionStringTokenizer(url);
      for (NameValuePair pair = tokenizer.nextPair(); pair != null; pair = tokenizer.nextPair()) {
        // Pairs without a name are skipped.
        if (pair.key != null) {
          settings.setProperty(pair.key, pair.value);
        }
      }
      ConnectionProperties properties = new ConnectionProperties();
      properties.setValue("url", settings.getProperty("url"));
      // The HTTP layer reads the password from the connection context.
      properties.setValue("password", settings.getProperty("password"));
      // A given token goes with each request, under the name that the request path reads.
      properties.setValue("oauthaccesstoken", settings.getProperty("OAuthAccessToken"));
      ConnectionConfigurator.applyConnectionSettings(settings, properties);
      ConnectionHandle handle = new ConnectionHandle(settings, properties);
      // Its service is the database whose procedures the system tables list.
      DatabaseRegistry.register("SAPSuccessFactors", properties);
      // An OAuth connection without a given token gets one now.
      if (StringUtils.equalsIgnoreCase(settings.getProperty("AuthScheme"), "OAuth")
          && StringUtils.isNullOrEmpty(settings.getProperty("OAuthAccessToken"))) {
        new SamlOAuthTokenProvider().refreshAccessToken(new ODataSettings(handle));
      }
      return handle;
    } catch (Exception e) {
      // Any failure here, including the token refresh, comes out as one unchecked exception
      // carrying the cause's message.
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }
}
