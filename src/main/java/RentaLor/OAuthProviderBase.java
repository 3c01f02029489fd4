package RentaLor;

/**
 * Base of the OAuth token providers: the user's connection settings, the connection context the
 * requests are built from, and the settings the token is cached in.
 */
public abstract class OAuthProviderBase {
  protected ConnectionSettings connection;
  protected ConnectionProperties settings;
  protected ODataSettings cache;

  /**
   * Must run before the fields are read; until then all three are null.
   */
  protected void initialize(ODataSettings cache) throws ConnectionException {
    this.cache = cache;
    // Both connection fields come from the cache, so they describe the same connection.
    this.settings = cache.getConnectionProperties();
    this.connection = cache.getConnectionSettings();
  }
}
