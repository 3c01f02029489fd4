package RentaLor;

/**
 * HMAC-SHA1 with the given key.
 */
public class HmacSha1 extends Hmac {
  public HmacSha1(byte[] key) throws CryptoOperationException {
    // The key is fixed at construction.
    super("HmacSHA1");
    setKey(key);
  }
}
