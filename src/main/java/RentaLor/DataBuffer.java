/*
 * Serializes values into a byte array that doubles when full, and reads them back from the start.
 * Writes append at count, while reads advance a separate position and stop at count, so one buffer
 * can be written and then read.
 */
package RentaLor;

import java.util.Arrays;

/**
 * A growing byte buffer written and read in order: big-endian 4-byte ints and numbers, single
 * bytes and byte runs.
 */
class DataBuffer {
  private byte[] data;
  private int count;
  private int position;

  public DataBuffer() {
    this.data = new byte[64];
  }

  public DataBuffer(byte[] data) {
    this.data = data;
    this.count = data.length;
  }

  public void writeByte(byte b) {
    if (count == data.length) {
      data = Arrays.copyOf(data, data.length * 2);
    }
    data[count++] = b;
  }

  public void writeInt(int value) {
    // Writes big-endian, so 0x01020304 becomes the bytes 01, 02, 03, 04.
    for (int shift = 24; shift >= 0; shift -= 8) {
      writeByte((byte) (value >>> shift));
    }
  }

  public void writeNumber(int value) {
    writeInt(value);
  }

  public void writeBytes(byte[] bytes) {
    for (byte b : bytes) {
      writeByte(b);
    }
  }

  /**
   * Overwrites four bytes in place, big-endian, without moving count.
   */
  public void setIntAt(int pos, int value) {
    for (int i = 0; i < 4; i++) {
      data[pos + i] = (byte) (value >>> (24 - 8 * i));
    }
  }

  /**
   * Copies only the count bytes written, not the spare capacity.
   */
  public byte[] toByteArray() {
    return Arrays.copyOf(data, count);
  }

  public byte readByte() {
    if (position >= count) {
      throw new IllegalStateException("Read past the end of the data.");
    }
    return data[position++];
  }

  public int readInt() {
    int value = 0;
    for (int i = 0; i < 4; i++) {
      // The bytes FF FF FF FE read back as -2.
      value = (value << 8) | (readByte() & 0xFF);
    }
    return value;
  }

  public int readNumber() {
    return readInt();
  }

  public byte[] readBytes(int n) {
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      out[i] = readByte();
    }
    return out;
  }
}
