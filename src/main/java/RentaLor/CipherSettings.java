package RentaLor;

/**
 * Settings of the cipher component; see CryptoSettings.
 */
public class CipherSettings extends CryptoSettings {
  public static boolean fipsMode;

  /**
   * Sets this class's own static flag; CryptoSettings.fipsMode is left unchanged.
   */
  @Override
  protected void setFipsMode(boolean on) {
    fipsMode = on;
  }
}
