package RentaLor;

/**
 * The signature field of a signer info, an OCTET STRING.
 */
class FooterCodec extends FieldCodec {
  FooterCodec() {
    // Tag 4 is the universal DER tag of OCTET STRING.
    tag = 4;
  }
}
