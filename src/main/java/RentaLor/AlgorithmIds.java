package RentaLor;

/**
 * The object identifiers of key algorithms, as DER content bytes.
 */
class AlgorithmIds {
  /** 1.3.101.112 for Ed25519 and 1.3.101.113 for Ed448. */
  static byte[] identifier(String curveId) {
    if ("Ed25519".equalsIgnoreCase(curveId)) {
      return new byte[] {0x2B, 0x65, 0x70};
    }
    if ("Ed448".equalsIgnoreCase(curveId)) {
      return new byte[] {0x2B, 0x65, 0x71};
    }
    // Names match ignoring case; null and any other name throw.
    throw new CryptoException("Unknown curve: " + curveId + ".");
  }
}
