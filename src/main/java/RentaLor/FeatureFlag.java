package RentaLor;

/**
 * Names of the connection flags that switch query rewrites.
 */
public class FeatureFlag {
  /**
   * The value is the name itself, so it matches the connection flag as written.
   */
  public static final String AllowScalarFunctions = "AllowScalarFunctions";
}
