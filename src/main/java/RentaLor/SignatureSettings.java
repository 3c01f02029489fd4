package RentaLor;

/**
 * Settings of the signature component; see CryptoSettings.
 */
public class SignatureSettings extends CryptoSettings {
  public static boolean fipsMode;

  @Override
  protected void setFipsMode(boolean on) {
    // Static, so the setting is shared by every instance.
    fipsMode = on;
  }
}
