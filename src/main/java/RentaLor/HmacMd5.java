package RentaLor;

/**
 * HMAC-MD5 with the given key.
 */
public class HmacMd5 extends Hmac {
  public HmacMd5(byte[] key) throws CryptoOperationException {
    // The key is fixed at construction.
    super("HmacMD5");
    setKey(key);
  }
}
