package RentaLor;

/**
 * The signer identifier of a signer info: an issuer and serial number (a SEQUENCE) or a [0]
 * subject key identifier.
 */
class LengthCodec extends FieldCodec {
  @Override
  protected boolean acceptsTag(int found) {
    return found == 0x30 || found == 0x80;
  }
}
