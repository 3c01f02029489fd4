package RentaLor;

/**
 * Whether settings are complete enough to connect: they must name the service URL.
 */
public class SettingsValidator {
  public static boolean isValid(ODataSettings config) throws ConnectionException {
    // Null settings or an empty "url" make the settings invalid.
    return config != null && !StringUtils.isNullOrEmpty(config.get("url"));
  }
}
