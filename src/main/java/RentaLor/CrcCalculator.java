package RentaLor;

import java.util.zip.CRC32;

/**
 * The CRC-32 that 7z and zip use.
 */
public class CrcCalculator {
  private final CRC32 crc = new CRC32();

  public void update(byte[] data, int off, int len) {
    crc.update(data, off, len);
  }

  public int getValue() {
    // Keeps the low 32 bits, so a CRC of 2^31 or more comes out negative.
    return (int) crc.getValue();
  }
}
