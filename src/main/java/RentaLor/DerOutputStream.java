package RentaLor;

import java.io.ByteArrayOutputStream;

/**
 * Collects DER bytes; wrapWithTag turns what was written into the content of one element.
 */
public class DerOutputStream {
  private ByteArrayOutputStream bytes = new ByteArrayOutputStream();

  public void write(byte[] data) {
    bytes.write(data, 0, data.length);
  }

  /** Writes one element: tag, DER length and content. */
  public void writeElement(int tag, byte[] content) {
    bytes.write(tag);
    int len = content.length;
    // Short form: a length under 128 takes a single byte.
    if (len < 0x80) {
      bytes.write(len);
    } else {
      // Long form: 0x80 plus the count of length bytes, then the length big-endian. For example,
      // 300 gives 82 01 2C.
      int n = (32 - Integer.numberOfLeadingZeros(len) + 7) / 8;
      bytes.write(0x80 | n);
      for (int i = n - 1; i >= 0; i--) {
        // write keeps only the low eight bits of each shifted value.
        bytes.write(len >>> (8 * i));
      }
    }
    write(content);
  }

  /**
   * Everything written so far becomes the content of a single element with this tag.
   */
  public void wrapWithTag(int tag) {
    byte[] content = toByteArray();
    bytes = new ByteArrayOutputStream();
    writeElement(tag, content);
  }

  public byte[] toByteArray() {
    return bytes.toByteArray();
  }
}
