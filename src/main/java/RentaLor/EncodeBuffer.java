package RentaLor;

/**
 * The DER byte sink of the field codecs.
 */
public class EncodeBuffer extends OutputBuffer {
  public void wrapSequence() {
    // 0x30 is the DER SEQUENCE tag.
    wrapWithTag(0x30);
  }
}
