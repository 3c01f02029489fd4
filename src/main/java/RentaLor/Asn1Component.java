package RentaLor;

/**
 * One complete DER element of an Asn1Object; decoded turns true once all of it has been read.
 */
public class Asn1Component {
  private final FieldCodec element = new FieldCodec();
  boolean decoded;

  public void setValue(int tag, byte[] content) {
    element.setValue(tag, content);
  }

  public int getTag() {
    return element.getTag();
  }

  public byte[] getValue() {
    return element.getValue();
  }

  public void encode(DerOutputStream out) throws CryptoException {
    // The element is encoded to a buffer first, so out receives it in one write.
    EncodeBuffer buffer = new EncodeBuffer();
    element.encode(buffer);
    out.write(buffer.toByteArray());
  }

  public int decode(byte[] b, int offset) {
    offset = element.decode(b, offset);
    // decoded follows the codec's complete flag after each call, so it can be false after a
    // partial read.
    decoded = element.complete;
    return offset;
  }
}
