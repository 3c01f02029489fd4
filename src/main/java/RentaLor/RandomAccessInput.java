/*
 * Reads from either a read-only file or a byte array, whichever constructor was used, with each
 * method branching on whether the file is set.
 */
package RentaLor;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Random access over a file or a byte array. readByte gives -1 at the end instead of throwing.
 */
public class RandomAccessInput {
  private RandomAccessFile file;
  private byte[] data;
  private int position;

  public RandomAccessInput(String path) throws IOException {
    this.file = new RandomAccessFile(path, "r");
  }

  /**
   * Keeps the given array itself, so later changes to it are seen by reads.
   */
  public RandomAccessInput(byte[] data) throws IOException {
    this.data = data;
  }

  public long length() throws IOException {
    return file != null ? file.length() : data.length;
  }

  public long getPosition() throws IOException {
    return file != null ? file.getFilePointer() : position;
  }

  public void seek(long pos) throws IOException {
    if (file != null) {
      file.seek(pos);
    } else {
      // Seeking past an array's end lands at its end, so the next read gives -1; the clamp keeps
      // the value within int range before the cast.
      position = (int) Math.min(pos, data.length);
    }
  }

  public int read(byte[] b, int off, int len) throws IOException {
    if (file != null) {
      return file.read(b, off, len);
    }
    if (position >= data.length) {
      return -1;
    }
    int n = Math.min(len, data.length - position);
    System.arraycopy(data, position, b, off, n);
    position += n;
    return n;
  }

  public int readByte() throws IOException {
    if (file != null) {
      return file.read();
    }
    // Masks with 0xFF so byte -1 reads as 255, not as the end marker.
    return position < data.length ? data[position++] & 0xFF : -1;
  }

  public void close() throws IOException {
    if (file != null) {
      file.close();
    }
  }
}
