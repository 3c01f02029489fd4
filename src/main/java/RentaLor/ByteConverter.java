package RentaLor;

/**
 * Converts between bytes and numbers.
 */
public class ByteConverter {
  /** The big-endian int of the first four bytes. */
  public static int toInt(byte[] b) {
    // Bytes past the fourth are ignored; 80 00 00 00 gives a negative int.
    return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
  }

  /** The text's UTF-8 bytes. */
  public static byte[] toBytes(String s) {
    return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
  }
}
