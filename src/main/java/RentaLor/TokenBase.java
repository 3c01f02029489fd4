package RentaLor;

import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the token components: configuration by "Name=value" text, and logging.
 */
public class TokenBase {
  private final Object provider;
  /**
   * Names compare without case, so "Timeout" and "timeout" are one setting.
   */
  private final Map<String, String> settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

  public TokenBase(Object provider) {
    this.provider = provider;
  }

  /** Sets an option ("Name=value") and gives ""; a name alone gives its value. */
  public String config(String setting) {
    return config(new ConfigSetting(setting));
  }

  protected String config(ConfigSetting setting) throws TokenException {
    if (setting.isQuery()) {
      // An unknown name gives "", not null.
      return settings.getOrDefault(setting.getName(), "");
    }
    // Setting a name again replaces its value.
    settings.put(setting.getName(), setting.getValue());
    return "";
  }

  public void log(int level, String message) {
  }

  protected int lengthOf(String s) {
    return s == null ? 0 : s.length();
  }
}
