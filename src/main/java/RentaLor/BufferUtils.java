package RentaLor;

import java.util.Arrays;

/**
 * Text and byte slices.
 */
class BufferUtils {
  /** The text from index n on. */
  static String tail(String s, int n) {
    return s.substring(n);
  }

  /** len bytes from off. */
  static byte[] slice(byte[] b, int off, int len) {
    // Past the end the copy is zero-padded; a negative off throws.
    return Arrays.copyOfRange(b, off, off + len);
  }
}
