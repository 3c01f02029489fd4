package RentaLor;

/**
 * The digest or signature algorithm field of a signer info.
 */
class BodyCodec extends BodyCodecBase {
}
