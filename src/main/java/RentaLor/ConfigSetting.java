/*
 * Splits a configuration string at its first '=' and trims both sides.
 */
package RentaLor;

/**
 * One configuration call: "Name=value" sets, "Name" alone asks for the value.
 */
public class ConfigSetting {
  private final String name;
  private final String value;

  public ConfigSetting(String setting) {
    int eq = setting.indexOf('=');
    this.name = (eq < 0 ? setting : setting.substring(0, eq)).trim();
    // "a = b=c" gives name "a" and value "b=c"; with no '=', the value stays null, which marks a
    // query.
    this.value = eq < 0 ? null : setting.substring(eq + 1).trim();
  }

  public boolean hasName(String other) {
    return name.equalsIgnoreCase(other);
  }

  public String getName() {
    return name;
  }

  public boolean isQuery() {
    return value == null;
  }

  public String getValue() {
    return value;
  }

  public boolean getBooleanValue() {
    // Only "true" in any case, or "1", counts as true; a null value is false.
    return "true".equalsIgnoreCase(value) || "1".equals(value);
  }
}
