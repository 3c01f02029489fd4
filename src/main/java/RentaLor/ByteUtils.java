package RentaLor;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;

/**
 * Byte ranges and the text encodings of binary values: "hex", "base64" or "none" (the text's
 * UTF-8 bytes).
 */
class ByteUtils {
  /** The bytes from start up to, not including, end. */
  static byte[] copyRange(byte[] b, int start, int end) {
    // An end past the array pads the copy with zero bytes.
    return Arrays.copyOfRange(b, start, end);
  }

  static byte[] decode(String text, String encoding) throws ComponentException {
    try {
      // Names are case-sensitive; any other name, "none" included, means UTF-8 text.
      switch (encoding) {
        case "hex":
          // Either letter case is read; an odd number of digits throws.
          return HexFormat.of().parseHex(text);
        case "base64":
          return Base64.getDecoder().decode(text);
        default:
          return text.getBytes(StandardCharsets.UTF_8);
      }
    } catch (IllegalArgumentException e) {
      // The message names the encoding but not the position of the error.
      throw new ComponentException("The value is not valid " + encoding + " text.");
    }
  }

  static String encode(byte[] data, String encoding) {
    switch (encoding) {
      case "hex":
        // Output uses lower-case hex digits.
        return HexFormat.of().formatHex(data);
      case "base64":
        return Base64.getEncoder().encodeToString(data);
      default:
        return new String(data, StandardCharsets.UTF_8);
    }
  }
}
