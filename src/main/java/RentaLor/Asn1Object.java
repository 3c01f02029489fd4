package RentaLor;

/**
 * A constructed DER element whose content the subclass decodes in decode(byte[], int);
 * decodeElement reads the whole element, resuming as StructCodec does, and finishDecode ends it.
 */
public abstract class Asn1Object {
  int tag;
  private final StructCodec frame = new StructCodec() {
    @Override
    public void encode(OutputBuffer to) {
    }

    @Override
    protected int decodeContent(byte[] b, int offset) {
      // The subclass decodes the content, and its returned offset goes back to the frame.
      return Asn1Object.this.decode(b, offset);
    }
  };

  public abstract void encode(DerOutputStream out) throws CryptoException;

  protected abstract int decode(byte[] data, int offset);

  public int decodeElement(byte[] data, int offset) {
    // The tag is copied on each call, so a tag changed between calls takes effect.
    frame.tag = tag;
    return frame.decode(data, offset);
  }

  public boolean isComplete() {
    return frame.complete;
  }

  int finishDecode(byte[] data, int offset) {
    return frame.endDecode(data, offset);
  }
}
