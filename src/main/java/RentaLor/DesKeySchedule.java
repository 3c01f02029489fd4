package RentaLor;

/**
 * Holds a DES key for TripleDes: the 8 key bytes at offset go into the first two words of the
 * schedule array; the JDK's DES expands them into its round keys.
 */
class DesKeySchedule {
  /**
   * key needs 8 bytes from offset, and out needs at least two words.
   */
  static void expand(byte[] key, int offset, int[] out) {
    for (int i = 0; i < 2; i++) {
      int o = offset + 4 * i;
      // Big-endian: key bytes 0 to 3 form word 0, and bytes 4 to 7 form word 1.
      out[i] = (key[o] & 0xFF) << 24 | (key[o + 1] & 0xFF) << 16 | (key[o + 2] & 0xFF) << 8 | (key[o + 3] & 0xFF);
    }
  }

  static byte[] keyBytes(int[] schedule) {
    byte[] key = new byte[8];
    for (int i = 0; i < 8; i++) {
      // Reverses expand: byte i comes from word i / 4, highest byte first.
      key[i] = (byte) (schedule[i / 4] >>> (24 - 8 * (i % 4)));
    }
    return key;
  }
}
