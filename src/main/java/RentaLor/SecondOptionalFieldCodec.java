package RentaLor;

/**
 * The second optional field, such as the [1] unsigned attributes of a signer info.
 */
class SecondOptionalFieldCodec extends OptionalFieldCodec {
}
