package RentaLor;

/**
 * The connection settings as the query rewriter reads them: flags by name, and the format of
 * date-time literals.
 */
public class ConfigSource {
  private final ConnectionSettings settings;
  private final DateFormatter dateFormatter = new DateFormatter();

  public ConfigSource(ConnectionSettings settings) {
    this.settings = settings;
  }

  /** The flag's setting, "true" or "false" in any case, or the default when it is not set. */
  public boolean getFlag(String name, boolean defaultValue) {
    String value = settings.getProperty(name);
    // An empty value counts as unset; any value other than "true", such as "yes", reads as false.
    return StringUtils.isNullOrEmpty(value) ? defaultValue : StringUtils.equalsIgnoreCase(value, "true");
  }

  public DateFormatter getDateFormatter() {
    return dateFormatter;
  }
}
