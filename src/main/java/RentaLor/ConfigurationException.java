package RentaLor;

/**
 * A connection is missing a setting it needs.
 */
public class ConfigurationException extends ConnectionException {
  public ConfigurationException(String message) {
    // The code is always "Configuration", so callers can tell this apart from other failures.
    super("Configuration", message);
  }
}
