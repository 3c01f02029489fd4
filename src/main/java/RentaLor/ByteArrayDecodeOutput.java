/*
 * Collects the decoded bytes of a 7z folder in memory under a name; each write appends, and
 * toByteArray returns a copy of everything written so far.
 */
package RentaLor;

import java.io.ByteArrayOutputStream;

/**
 * Keeps the decoded data of a 7z folder in memory.
 */
public class ByteArrayDecodeOutput extends DecodeOutput {
  private final String name;
  private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

  public ByteArrayDecodeOutput(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override
  public void write(int b) {
    buffer.write(b);
  }

  @Override
  public void write(byte[] b, int off, int len) {
    buffer.write(b, off, len);
  }

  public byte[] toByteArray() {
    return buffer.toByteArray();
  }
}
