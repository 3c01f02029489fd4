package RentaLor;

import java.util.Arrays;

/**
 * One DER element kept as its tag and content bytes; an absent (optional) field encodes nothing
 * and, when decoding reaches the end of the data, stays absent.
 */
public class FieldCodec extends StructCodec {
  private boolean present = true;
  private int foundTag = -1;
  private byte[] value = new byte[0];

  public void setPresent(boolean present) {
    this.present = present;
  }

  public boolean isPresent() {
    return present;
  }

  public void setTag(int tag) {
    this.tag = tag;
  }

  public int getTag() {
    // A tag found while decoding or given to setValue wins over the declared tag; -1 means neither
    // happened.
    return foundTag >= 0 ? foundTag : tag;
  }

  /** Sets the field's tag and content, and makes it present. */
  public void setValue(int tag, byte[] value) {
    this.foundTag = tag;
    this.value = value;
    this.present = true;
  }

  public byte[] getValue() {
    return value;
  }

  public void encode(EncodeBuffer to) throws EncodingException {
    if (present) {
      // A negative tag means neither a declared nor a found tag exists, and no element can be
      // written without one.
      if (getTag() < 0) {
        throw new EncodingException("The field has no tag.");
      }
      to.writeElement(getTag(), value);
    }
  }

  @Override
  public void encode(OutputBuffer to) throws CryptoException {
    // The element is built in a DER buffer first and then written as one block.
    EncodeBuffer buffer = new EncodeBuffer();
    encode(buffer);
    to.write(buffer.toByteArray());
  }

  @Override
  public int decode(byte[] b, int offset) {
    // An absent optional field at the end of the data completes without reading anything and
    // returns the offset unchanged, so it stays absent.
    if (!present && !complete && offset >= b.length) {
      complete = true;
    }
    if (complete) {
      return offset;
    }
    // From here the element is actually read, so a field that was set absent becomes present.
    present = true;
    return super.decode(b, offset);
  }

  @Override
  protected void onTag(int found) {
    foundTag = found;
  }

  @Override
  protected int decodeContent(byte[] b, int offset) {
    // Copies the content bytes, so value keeps no reference into the caller's array.
    value = Arrays.copyOfRange(b, getContentStart(), getContentEnd());
    return super.decodeContent(b, offset);
  }

  /** Ends the field's decoding. */
  void finish() {
    // Once complete, decode returns the offset unchanged and reads nothing.
    complete = true;
  }
}
