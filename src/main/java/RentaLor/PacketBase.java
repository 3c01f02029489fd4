package RentaLor;

import java.util.Arrays;

/**
 * An OpenPGP packet, held as its body (the bytes after the packet header).
 */
class PacketBase {
  private byte[] data = new byte[0];

  public void reset() {
    data = new byte[0];
  }

  public void setData(byte[] data, int length) {
    // Copies the first length bytes; a length past the array's end pads the copy with zeros.
    this.data = Arrays.copyOf(data, length);
  }

  public byte[] getData() {
    // Returns the held array itself, so changes to it change the packet.
    return data;
  }

  public int getLength() {
    return data.length;
  }
}
