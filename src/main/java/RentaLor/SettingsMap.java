package RentaLor;

import java.util.Hashtable;

/**
 * A named item of attributes, such as the _input item of a template.
 */
public class SettingsMap extends Hashtable<String, String> {
  /**
   * The item's own name, separate from the keys of its attributes.
   */
  public String key;

  public SettingsMap(String key) {
    this.key = key;
  }

  /** The value of the key; when it is missing and create is set, an empty value is added first. */
  public Object get(String key, boolean create) {
    // Hashtable takes no null values, so a missing key is created as "" and then read back as "".
    if (create && !containsKey(key)) {
      put(key, "");
    }
    return get(key);
  }

  public String getString(String key, boolean create) {
    return (String) get(key, create);
  }
}
