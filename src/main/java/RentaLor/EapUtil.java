/*
 * Null-tolerant helpers for the OpenID Connect client: strings to and from UTF-8 bytes, unpadded
 * base64url, the clock in milliseconds, range copies, and number parsing that reports failure as
 * error 901.
 */
package RentaLor;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * Helpers of the OpenID Connect client. encodeBase64 is base64url without padding, as token
 * hashes need.
 */
class EapUtil {
  static boolean isEmpty(String s) {
    return StringUtils.isNullOrEmpty(s);
  }

  static String readString(byte[] body) {
    return body == null ? "" : new String(body, StandardCharsets.UTF_8);
  }

  static String encodeBase64(byte[] data) {
    return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
  }

  static byte[] toBytes(String s) {
    return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
  }

  /** Exact equality; two nulls are equal. */
  static boolean matches(String a, String b) {
    return StringUtils.equals(a, b);
  }

  static long now() {
    return System.currentTimeMillis();
  }

  static byte[] copyOf(byte[] data, int offset, int length) {
    // Copies from offset up to offset+length, and a range past the end is padded with zero bytes:
    // a 4-byte array copied at 2 for 4 gives two data bytes, then two zeros.
    return Arrays.copyOfRange(data, offset, offset + length);
  }

  static long parseLong(String s) {
    try {
      // The trim lets " 42 " parse as 42; a null or non-numeric s fails here and is rethrown as
      // error 901.
      return Long.parseLong(s.trim());
    } catch (RuntimeException e) {
      throw new EapException(901, "Not a number: " + s);
    }
  }
}
