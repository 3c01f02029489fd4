package RentaLor;

/**
 * Gets and caches an OAuth access token for a connection.
 */
public interface TokenProvider {
  /** Gets a new token and keeps it in the settings (oauthaccesstoken, expiresin). */
  void refreshAccessToken(ODataSettings cache) throws ConnectionException;

  /** A description of the provider, or null. */
  String getInfo();
}
