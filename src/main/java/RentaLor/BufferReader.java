package RentaLor;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads fields that each start with a 4-byte big-endian length.
 */
class BufferReader {
  private final byte[] data;
  private int position;

  BufferReader(byte[] data) {
    this.data = data;
  }

  byte[] readByteArray() {
    // At least four bytes must remain for the length.
    if (position + 4 > data.length) {
      throw new IllegalStateException("The data ends inside a field length.");
    }
    int len = ByteConverter.toInt(Arrays.copyOfRange(data, position, position + 4));
    // Comparing against the remaining bytes avoids int overflow; a failed read leaves position as
    // it was.
    if (len < 0 || len > data.length - position - 4) {
      throw new IllegalStateException("The data ends inside a field.");
    }
    // Bytes 00 00 00 03 61 62 63 give "abc" and advance position by 7.
    position += 4 + len;
    return Arrays.copyOfRange(data, position - len, position);
  }

  String readString() {
    return new String(readByteArray(), StandardCharsets.UTF_8);
  }

  /** A name field as its bytes, for KeyDecoderBase.decodeName. */
  byte[] readEncodedString() {
    return readByteArray();
  }
}
