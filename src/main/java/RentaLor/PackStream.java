package RentaLor;

/**
 * A packed stream of a 7z archive: its offset in the input, size and CRC.
 */
public class PackStream {
  /**
   * Absolute offset of the stream's first byte in the archive input.
   */
  public long offset;
  public long size;
  /**
   * CRC of the packed bytes, held in a signed int.
   */
  public int crc;
}
