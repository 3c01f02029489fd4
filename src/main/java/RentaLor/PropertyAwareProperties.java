package RentaLor;

/**
 * A record whose values can also be read as a settings map.
 */
public class PropertyAwareProperties extends ConnectionProperties {
  /** The first value of each name, under the name as first written. */
  public SettingsMap getSettings() {
    SettingsMap map = new SettingsMap(null);
    for (String name : keys()) {
      // Names whose value is null are left out of the map.
      if (get(name) != null) {
        map.put(name, get(name));
      }
    }
    return map;
  }
}
