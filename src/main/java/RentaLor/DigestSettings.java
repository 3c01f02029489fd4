package RentaLor;

/**
 * Settings of the digest component; see CryptoSettings.
 */
public class DigestSettings extends CryptoSettings {
  /**
   * Static, so the setting is shared by every instance.
   */
  public static boolean fipsMode;

  @Override
  protected void setFipsMode(boolean on) {
    fipsMode = on;
  }
}
