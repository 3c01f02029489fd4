/*
 * Resolves the access token a connection sends: create wraps the connection context, setSettings
 * may attach request settings, and getToken prefers their token value before falling back to
 * oauthaccesstoken.
 */
package RentaLor;

/**
 * Holds the OAuth access token of a connection: the settings' token or oauthaccesstoken.
 */
public class OAuthHandler {
  private final ConnectionProperties properties;
  private ODataSettings settings;

  private OAuthHandler(ConnectionProperties properties) {
    this.properties = properties;
  }

  public static OAuthHandler create(ConnectionProperties properties) {
    return new OAuthHandler(properties);
  }

  public void setSettings(ODataSettings settings) {
    this.settings = settings;
  }

  String getToken() throws ConnectionException {
    String token = settings != null ? settings.get("token") : null;
    if (StringUtils.isNullOrEmpty(token)) {
      // With settings attached, ODataSettings.get itself falls back to the context; without them
      // only the context is read, so the result is null when neither source holds a value.
      token = settings != null ? settings.get("oauthaccesstoken") : properties.get("oauthaccesstoken");
    }
    return token;
  }
}
