package RentaLor;

import java.nio.charset.StandardCharsets;

/**
 * Turns rendered bytes into the text of an item attribute.
 */
public class BinaryCodec {
  public static String encode(byte[] data) {
    // Bytes that are not valid UTF-8 become replacement characters.
    return new String(data, StandardCharsets.UTF_8);
  }
}
