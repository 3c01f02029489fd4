package RentaLor;

import java.util.Hashtable;

/**
 * A named item of attributes, such as the _input item of a template.
 */
public class SettingsMap extends Hashtable<String, String> {
  public String key;

  public SettingsMap(String key) {
    this.key = key;
  }
}
