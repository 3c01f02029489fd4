package RentaLor;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

/**
 * A version 4 OpenPGP public-key packet: version, creation time, algorithm and key material.
 */
class KeyPacket extends PacketBase {
  /** The bytes a signature over this key hashes: 0x99, the two-byte length, then the body. */
  byte[] hashPrefix() {
    byte[] out = new byte[getLength() + 3];
    out[0] = (byte) 0x99;
    out[1] = (byte) (getLength() >> 8);
    out[2] = (byte) getLength();
    System.arraycopy(getData(), 0, out, 3, getLength());
    return out;
  }

  /** Writes the key ID: the last 8 bytes of the SHA-1 fingerprint. */
  public void getKeyId(ByteBuilder out) {
    try {
      byte[] fingerprint = MessageDigest.getInstance("SHA-1").digest(hashPrefix());
      out.append(Arrays.copyOfRange(fingerprint, 12, 20));
    } catch (Exception e) {
      throw new KeyValidationException(118, e.getMessage());
    }
  }

  /** The RSA public key (algorithms 1 to 3) the packet holds. */
  PublicKey toPublicKey() throws Exception {
    byte[] d = getData();
    int algorithm = d[5] & 0xFF;
    if (d[0] != 4 || algorithm < 1 || algorithm > 3) {
      throw new KeyValidationException(118, "Unsupported public key: version " + d[0] + ", algorithm " + algorithm + ".");
    }
    int[] pos = {6};
    BigInteger n = readMpi(d, pos);
    BigInteger e = readMpi(d, pos);
    return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(n, e));
  }

  /** Reads an OpenPGP multiprecision integer: a two-byte bit count, then the bytes. */
  static BigInteger readMpi(byte[] d, int[] pos) {
    int bits = (d[pos[0]] & 0xFF) << 8 | (d[pos[0] + 1] & 0xFF);
    int len = (bits + 7) / 8;
    BigInteger value = new BigInteger(1, Arrays.copyOfRange(d, pos[0] + 2, pos[0] + 2 + len));
    pos[0] += 2 + len;
    return value;
  }
}
