package RentaLor;

/**
 * Feature switches, set as JVM system properties RentaLor.feature.N=true; feature 1 prefers
 * templates by name over compiled ones.
 */
public class Features {
  public static boolean isEnabled(int feature) {
    // True only for the text "true" in any case. A missing property means off.
    return Boolean.getBoolean("RentaLor.feature." + feature);
  }
}
