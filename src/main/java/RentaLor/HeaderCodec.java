package RentaLor;

/**
 * The version field of a signer info, an INTEGER.
 */
class HeaderCodec extends FieldCodec {
  HeaderCodec() {
    tag = 2;
  }
}
