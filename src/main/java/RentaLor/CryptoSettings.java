package RentaLor;

/**
 * Settings of the crypto component, given as "Name=value". UseFIPSCompliantAPI=true switches it
 * to the FIPS-compliant API; the subclasses take the same setting for their own component.
 */
public class CryptoSettings {
  public static boolean fipsMode;

  public String setConfig(String config) {
    int eq = config.indexOf('=');
    String name = eq < 0 ? config : config.substring(0, eq);
    // A name without '=' gets an empty value, which parses as false.
    String value = eq < 0 ? "" : config.substring(eq + 1);
    if (!"UseFIPSCompliantAPI".equalsIgnoreCase(name.trim())) {
      throw new IllegalArgumentException("Unknown configuration setting: " + name);
    }
    setFipsMode(Boolean.parseBoolean(value.trim()));
    // Returns an empty string for every accepted setting.
    return "";
  }

  /**
   * Subclasses override this to set their own static flag instead.
   */
  protected void setFipsMode(boolean on) {
    fipsMode = on;
  }
}
