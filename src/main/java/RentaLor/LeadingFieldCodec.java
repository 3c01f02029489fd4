package RentaLor;

/**
 * The leading field of a sequence, an OBJECT IDENTIFIER.
 */
class LeadingFieldCodec extends FieldCodec {
  LeadingFieldCodec() {
    tag = 6;
  }
}
