package RentaLor;

/**
 * OpenPGP packet checks.
 */
class KeyUtils {
  /** Whether no signature data is set. */
  static boolean isUnset(SignaturePacket signature) {
    return signature.getLength() == 0;
  }
}
