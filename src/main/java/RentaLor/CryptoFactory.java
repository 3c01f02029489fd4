package RentaLor;

/**
 * Creates random sources, hashes and HMACs by name ("RNG", "MD5", "SHA1", "hmacsha256", ...).
 */
public class CryptoFactory {
  public static RandomSource create(String name) {
    // Only "RNG", in any case, is accepted; any other name throws.
    if (!"RNG".equalsIgnoreCase(name)) {
      throw new CryptoException("Unknown random source: " + name + ".");
    }
    return new RandomSource();
  }

  public static void nextBytes(RandomSource source, byte[] bytes) {
    source.nextBytes(bytes);
  }

  /** An HMAC such as "hmacsha256"; its key is set with setKey. */
  public static Hmac createHmac(String name) throws CryptoOperationException {
    // "hmacsha256" becomes "HMACSHA256" and then "HmacSHA256", the JCA name form.
    return new Hmac(name.toUpperCase().replace("HMAC", "Hmac"));
  }

  public static void setKey(Hmac hmac, byte[] key) throws CryptoOperationException {
    hmac.setKey(key);
  }

  public static HashAlgorithm createHash(String name) throws CryptoOperationException {
    return new MessageDigestCalculator(name, null);
  }

  /** The last hash the algorithm computed. */
  public static byte[] getHash(HashAlgorithm hash) {
    return hash.getHash();
  }
}
