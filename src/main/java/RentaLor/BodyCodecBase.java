package RentaLor;

/**
 * An algorithm identifier: an OBJECT IDENTIFIER with optional parameters.
 */
class BodyCodecBase extends ChainedCodec {
}
