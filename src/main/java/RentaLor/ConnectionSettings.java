package RentaLor;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's connection settings, matched without regard to case, over the defaults of the
 * property metadata.
 */
public class ConnectionSettings {
  private final Map<String, String> values = new HashMap<>();

  public ConnectionSettings() {
  }

  public ConnectionSettings(PropertyMetadata defaults) {
    for (int i = 0; i < defaults.size(); i++) {
      String value = defaults.get(i, PropertyMetadata.DEFAULT);
      // Empty defaults are skipped, so such a name reads as null and not as "".
      if (!StringUtils.isNullOrEmpty(value)) {
        setProperty(defaults.get(i, PropertyMetadata.KEY), value);
      }
    }
  }

  public String getProperty(String name) {
    return values.get(StringUtils.normalizeKey(name));
  }

  public void setProperty(String name, String value) {
    // Setting a name again, in any case, replaces its earlier value.
    values.put(StringUtils.normalizeKey(name), value);
  }
}
