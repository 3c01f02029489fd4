package RentaLor;

/**
 * Describes the installed licence; none is installed with this build.
 */
public class LicenseState {
  public static String getLicenseDesc() {
    return "No license is installed.";
  }
}
