package RentaLor;

import java.security.SecureRandom;

/**
 * Random bytes for keys, IVs and nonces.
 */
class SecureRandomSource {
  /**
   * One shared generator; SecureRandom can be used from several threads.
   */
  private static final SecureRandom RANDOM = new SecureRandom();

  static byte[] nextBytes(int n) {
    byte[] bytes = new byte[n];
    RANDOM.nextBytes(bytes);
    return bytes;
  }

  /**
   * Key bytes are drawn the same way as any other random bytes.
   */
  static byte[] nextKeyBytes(int n) {
    return nextBytes(n);
  }
}
