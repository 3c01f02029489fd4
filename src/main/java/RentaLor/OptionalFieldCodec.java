package RentaLor;

/**
 * An optional, implicitly tagged field such as the [0] signed attributes of a signer info.
 */
class OptionalFieldCodec extends FieldCodec {
}
