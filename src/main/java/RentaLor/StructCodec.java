package RentaLor;

import java.util.Arrays;

/**
 * Decodes one DER element (tag, length, content) from a buffer that may still be growing: until
 * the whole element is there a call consumes nothing, and a later call with more bytes resumes.
 * decodeContent sees the buffer cut at the end of the content, so an optional field that would
 * start there is absent; it ends with endDecode, which checks that exactly the content was
 * consumed and marks the element complete. Content that ends inside an element is an error.
 */
public abstract class StructCodec {
  /** The expected tag, or -1 for any. */
  public int tag = -1;
  public boolean complete;
  private int contentStart;
  private int contentEnd;

  public abstract void encode(OutputBuffer to) throws CryptoException;

  /** Reads the content; by default it skips it. */
  protected int decodeContent(byte[] b, int offset) {
    return endDecode(b, contentEnd);
  }

  protected boolean acceptsTag(int found) {
    return tag < 0 || found == tag;
  }

  public int decode(byte[] b, int offset) throws CryptoException {
    // Fewer than two bytes (tag and length) means the header isn't there yet; a complete element
    // is not read again.
    if (complete || offset + 2 > b.length) {
      return offset;
    }
    int found = b[offset] & 0xFF;
    if (!acceptsTag(found)) {
      throw new CryptoException("Unexpected tag " + found + " at offset " + offset + ".");
    }
    int pos = offset + 1;
    int len = b[pos++] & 0xFF;
    // From 0x81 to 0x84, the low seven bits count the big-endian length bytes that follow: 0x82
    // 0x01 0x00 is 256.
    if (len > 0x80 && len <= 0x84) {
      int n = len & 0x7F;
      if (pos + n > b.length) {
        return offset;
      }
      len = 0;
      for (int i = 0; i < n; i++) {
        len = (len << 8) | (b[pos++] & 0xFF);
      }
    } else if (len >= 0x80) {
      throw new CryptoException("Unsupported length form at offset " + offset + ".");
    }
    // Returning the offset unchanged consumes nothing, so the caller retries once more bytes have
    // arrived.
    if (pos + len > b.length) {
      return offset;
    }
    onTag(found);
    contentStart = pos;
    contentEnd = pos + len;
    // The cut at contentEnd hides the bytes after this element from decodeContent.
    int end = decodeContent(b.length > contentEnd ? Arrays.copyOf(b, contentEnd) : b, pos);
    if (!complete) {
      throw new CryptoException("The content ends inside one of its elements at offset " + end + ".");
    }
    return end;
  }

  /** Called with the tag found when an element's header is read. */
  protected void onTag(int found) {
  }

  protected int getContentStart() {
    return contentStart;
  }

  protected int getContentEnd() {
    return contentEnd;
  }

  int endDecode(byte[] b, int offset) {
    if (offset != contentEnd) {
      throw new CryptoException("The content is " + (offset - contentStart) + " bytes long, not " + (contentEnd - contentStart) + ".");
    }
    complete = true;
    return offset;
  }

  int peekTag(byte[] b, int offset) {
    return b[offset] & 0xFF;
  }
}
