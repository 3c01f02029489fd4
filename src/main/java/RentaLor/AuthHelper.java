package RentaLor;

/**
 * Builds the Authorization header of OAuth requests.
 */
public class AuthHelper {
  /** Makes the connection context ready for OAuth: requests then authenticate by token alone. */
  public static void prepare(ConnectionProperties properties) {
    // Sets the scheme to "none" so that only the bearer token authenticates requests.
    properties.setValue("authscheme", "none");
  }

  /** "Bearer" and the handler's token; the same for every method and URL. */
  public static String getAuthorization(OAuthHandler handler, String method, String url) throws ConnectionException {
    // method and url do not change the header; a null or empty token throws.
    String token = handler.getToken();
    if (StringUtils.isNullOrEmpty(token)) {
      throw new ODataException("No OAuth access token is set.");
    }
    return "Bearer " + token;
  }
}
