package RentaLor;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A keyed HMAC over the JDK's Mac, such as HmacSHA256.
 */
public class Hmac extends HashAlgorithm {
  private final Mac mac;

  public Hmac(String algorithm) throws CryptoOperationException {
    try {
      // Any lookup failure becomes UnsupportedAlgorithmException with only the algorithm name.
      mac = Mac.getInstance(algorithm);
    } catch (Exception e) {
      throw new UnsupportedAlgorithmException("Unsupported HMAC algorithm: " + algorithm + ".");
    }
  }

  public void setKey(byte[] key) throws CryptoOperationException {
    try {
      // HMAC pads its key with zeros, so an empty key is the same as one zero byte, which the
      // JDK takes where it refuses an empty key.
      mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, mac.getAlgorithm()));
    } catch (Exception e) {
      // A key the JDK rejects is rethrown with its message only.
      throw new CryptoOperationException(e.getMessage());
    }
  }

  @Override
  public void initialize() {
    // Drops data hashed so far and keeps the key.
    mac.reset();
  }

  @Override
  protected void hashCore(byte[] data, int off, int len) {
    mac.update(data, off, len);
  }

  @Override
  protected byte[] hashFinal() {
    // The JDK's doFinal also resets the Mac, so the next hash starts fresh with the same key.
    return mac.doFinal();
  }

  @Override
  public int getHashSize() {
    // Known from the Mac before any hash is computed, unlike the base class.
    return mac.getMacLength() * 8;
  }
}
