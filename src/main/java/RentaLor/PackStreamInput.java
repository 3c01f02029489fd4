package RentaLor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one pack stream: at most size bytes from an absolute offset of a shared input, seeking
 * before each read.
 */
public class PackStreamInput extends InputStream {
  private final RandomAccessInput in;
  private long offset;
  private long remaining;

  public PackStreamInput(RandomAccessInput in, long offset, long size) {
    this.in = in;
    this.offset = offset;
    this.remaining = size;
  }

  @Override
  public int read() {
    byte[] one = new byte[1];
    // A read that returns zero bytes also counts as end of stream here.
    return read(one, 0, 1) < 1 ? -1 : one[0] & 0xFF;
  }

  @Override
  public int read(byte[] b, int off, int len) {
    if (remaining <= 0) {
      return -1;
    }
    try {
      // Seeks before every read because the input is shared, and another reader may have moved its
      // position.
      in.seek(offset);
      // The minimum never exceeds len, so the cast to int cannot overflow.
      int n = in.read(b, off, (int) Math.min(len, remaining));
      if (n > 0) {
        offset += n;
        remaining -= n;
      }
      return n;
    } catch (IOException e) {
      // Wrapped because these read overrides declare no IOException.
      throw new SevenZipException(e);
    }
  }
}
