package RentaLor;

/**
 * Settings of the tls component; see CryptoSettings.
 */
public class TlsSettings extends CryptoSettings {
  /**
   * Static, so turning FIPS mode on through one settings object turns it on for all of them.
   */
  public static boolean fipsMode;

  @Override
  protected void setFipsMode(boolean on) {
    fipsMode = on;
  }
}
