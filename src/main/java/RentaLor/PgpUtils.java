/*
 * Gives the time in whole Unix seconds and writes bytes as upper-case hex.
 */
package RentaLor;

/**
 * OpenPGP helpers: timestamps in seconds and upper-case hex.
 */
class PgpUtils {
  static long currentTimestamp() {
    return System.currentTimeMillis() / 1000;
  }

  static void appendHex(byte[] data, int len, ByteBuilder out) {
    StringBuilder sb = new StringBuilder();
    // Stops at len or at the array's end, whichever comes first; byte 0x0A gives 0A.
    for (int i = 0; i < len && i < data.length; i++) {
      sb.append(String.format("%02X", data[i]));
    }
    out.append(sb.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
  }
}
