package RentaLor;

import java.nio.charset.StandardCharsets;

/**
 * The key stream of the traditional ZIP password encryption: three keys set up from the password,
 * advanced with each plaintext byte.
 */
class ZipKeyStream {
  private static final int[] CRC_TABLE = new int[256];

  static {
    // Entry n is n run through eight reflected CRC-32 bit steps, so crc32 needs one lookup per
    // byte.
    for (int n = 0; n < 256; n++) {
      int c = n;
      for (int k = 0; k < 8; k++) {
        c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
      }
      CRC_TABLE[n] = c;
    }
  }

  private int key0 = 0x12345678;
  private int key1 = 0x23456789;
  private int key2 = 0x34567890;

  public ZipKeyStream(String password) {
    for (byte b : password.getBytes(StandardCharsets.UTF_8)) {
      update(b);
    }
  }

  private static int crc32(int crc, byte b) {
    return CRC_TABLE[(crc ^ b) & 0xFF] ^ (crc >>> 8);
  }

  public byte nextByte() {
    // temp * (temp ^ 1) can leave int range, but only bits 8 to 15 are kept, and the wrap doesn't
    // touch them. This method doesn't advance the keys; update must follow with the plaintext
    // byte.
    int temp = (key2 | 2) & 0xFFFF;
    return (byte) ((temp * (temp ^ 1)) >>> 8);
  }

  public void update(byte plain) {
    key0 = crc32(key0, plain);
    // int overflow wraps modulo 2^32, which this key step relies on.
    key1 = (key1 + (key0 & 0xFF)) * 134775813 + 1;
    key2 = crc32(key2, (byte) (key1 >>> 24));
  }
}
