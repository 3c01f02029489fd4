package RentaLor;

/**
 * Encodes a private key as PKCS#8 (OneAsymmetricKey, RFC 5958): version, algorithm, the private
 * key in an OCTET STRING and, when known, the public key as [1] (version 1).
 */
class KeyInfoEncoder {
  byte[] algorithm;
  byte[] publicKey;
  byte[] privateKey;

  byte[] encode() {
    DerOutputStream out = new DerOutputStream();
    out.writeElement(0x02, new byte[] {(byte) (publicKey != null ? 1 : 0)});
    DerOutputStream alg = new DerOutputStream();
    alg.writeElement(0x06, algorithm);
    out.writeElement(0x30, alg.toByteArray());
    DerOutputStream key = new DerOutputStream();
    key.writeElement(0x04, privateKey);
    out.writeElement(0x04, key.toByteArray());
    if (publicKey != null) {
      byte[] bits = new byte[publicKey.length + 1];
      System.arraycopy(publicKey, 0, bits, 1, publicKey.length);
      out.writeElement(0x81, bits);
    }
    out.wrapWithTag(0x30);
    return out.toByteArray();
  }
}
