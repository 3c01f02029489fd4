package RentaLor;

/**
 * The element a delegating codec reads and writes; any tag.
 */
class ContentCodec extends FieldCodec {
  ContentCodec() {
    // -1 stands for any tag, as the class states.
    tag = -1;
  }
}
