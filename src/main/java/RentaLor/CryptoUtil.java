package RentaLor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Random bytes and digests.
 */
class CryptoUtil {
  static byte[] randomBytes(int n) {
    return SecureRandomSource.nextBytes(n);
  }

  /** The digest of the data by the algorithm, such as SHA-256. */
  static byte[] digest(String algorithm, byte[] data) throws CryptoException {
    try {
      return MessageDigest.getInstance(algorithm).digest(data);
    } catch (NoSuchAlgorithmException e) {
      // Code 202 marks an algorithm name that the platform does not provide.
      throw new CryptoException(202, "Unsupported digest: " + algorithm);
    }
  }
}
