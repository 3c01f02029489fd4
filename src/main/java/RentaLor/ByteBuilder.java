package RentaLor;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growable byte buffer with a Latin-1 text view.
 */
public class ByteBuilder {
  private byte[] bytes = new byte[0];

  public void clear() {
    bytes = new byte[0];
  }

  public void append(byte[] data) {
    int old = bytes.length;
    // Each append copies the whole buffer, so many small appends cost quadratic time.
    bytes = Arrays.copyOf(bytes, old + data.length);
    System.arraycopy(data, 0, bytes, old, data.length);
  }

  public void set(byte[] data) {
    // Bytes are copied in and out, so callers cannot change the stored bytes.
    bytes = data.clone();
  }

  public byte[] getBytes() {
    return bytes.clone();
  }

  public int getLength() {
    return bytes.length;
  }

  public String getText() {
    return new String(bytes, StandardCharsets.ISO_8859_1);
  }

  /** Whether the first len bytes of both are the same. */
  public boolean matches(byte[] other, int len) {
    // False when either array is shorter than len.
    return bytes.length >= len && other.length >= len && Arrays.equals(bytes, 0, len, other, 0, len);
  }
}
