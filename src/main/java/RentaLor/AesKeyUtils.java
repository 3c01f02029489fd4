/*
 * Encrypts and decrypts single 8-byte blocks in place: expandKey loads a 16-byte key into a
 * four-word schedule once, and encryptBlock and decryptBlock both reuse that array, each undoing
 * the other.
 */
package RentaLor;

/**
 * XTEA on 8-byte blocks, in place, with a key of four 32-bit words (big-endian) and 32 cycles.
 */
class AesKeyUtils {
  private static final int DELTA = 0x9E3779B9;

  /**
   * rk needs at least four slots and key at least 16 bytes.
   */
  static void expandKey(byte[] key, int[] rk) {
    for (int i = 0; i < 4; i++) {
      rk[i] = (key[4 * i] & 0xFF) << 24 | (key[4 * i + 1] & 0xFF) << 16 | (key[4 * i + 2] & 0xFF) << 8 | (key[4 * i + 3] & 0xFF);
    }
  }

  private static int word(byte[] b, int off) {
    return (b[off] & 0xFF) << 24 | (b[off + 1] & 0xFF) << 16 | (b[off + 2] & 0xFF) << 8 | (b[off + 3] & 0xFF);
  }

  private static void put(byte[] b, int off, int v) {
    b[off] = (byte) (v >>> 24);
    b[off + 1] = (byte) (v >>> 16);
    b[off + 2] = (byte) (v >>> 8);
    b[off + 3] = (byte) v;
  }

  static void encryptBlock(byte[] block, int[] rk) {
    int v0 = word(block, 0);
    int v1 = word(block, 4);
    int sum = 0;
    for (int i = 0; i < 32; i++) {
      v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + rk[sum & 3]);
      sum += DELTA;
      v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + rk[(sum >>> 11) & 3]);
    }
    put(block, 0, v0);
    put(block, 4, v1);
  }

  static void decryptBlock(byte[] block, int[] rk) {
    int v0 = word(block, 0);
    int v1 = word(block, 4);
    // DELTA * 32 wraps in int exactly as the sum does after 32 encryption rounds, so decryption
    // undoes the rounds in reverse order.
    int sum = DELTA * 32;
    for (int i = 0; i < 32; i++) {
      v1 -= (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + rk[(sum >>> 11) & 3]);
      sum -= DELTA;
      v0 -= (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + rk[sum & 3]);
    }
    put(block, 0, v0);
    put(block, 4, v1);
  }
}
