package RentaLor;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Arrays;

/**
 * A version 4 OpenPGP signature packet: type, algorithms, hashed and unhashed subpackets
 * (creation time 2, issuer 16, key flags 27, issuer fingerprint 33), the left 16 bits of the hash
 * and the signature. verify checks an RSA signature over a key (types 0x1F and 0x20).
 */
class SignaturePacket extends PacketBase {
  /**
   * Indexed by the OpenPGP hash algorithm ID; null marks an ID that is not supported.
   */
  private static final String[] HASHES = {null, "MD5", "SHA-1", "RIPEMD160", null, null, null, null, "SHA-256",
      "SHA-384", "SHA-512", "SHA-224"};

  private int hashedLength() {
    // Layout: version, type, key algorithm, hash algorithm, then a big-endian two-byte hashed
    // subpacket length at bytes 4 and 5.
    return (getData()[4] & 0xFF) << 8 | (getData()[5] & 0xFF);
  }

  /** The data of the first subpacket of the type, hashed ones first, or null. */
  private byte[] subpacket(int type) {
    byte[] d = getData();
    // Only version 4 packets have this layout.
    if (d.length < 6 || d[0] != 4) {
      return null;
    }
    int start = 6;
    int end = start + hashedLength();
    // Two passes: first the hashed area, then the unhashed one.
    for (int area = 0; area < 2; area++) {
      int pos = start;
      while (pos < end) {
        int len = d[pos++] & 0xFF;
        // Lengths below 192 take one byte, 192 to 254 take two, and 255 is followed by four bytes.
        // For example, C0 05 gives (0 << 8) + 5 + 192 = 197.
        if (len >= 192 && len < 255) {
          len = ((len - 192) << 8) + (d[pos++] & 0xFF) + 192;
        } else if (len == 255) {
          len = ByteConverter.toInt(Arrays.copyOfRange(d, pos, pos + 4));
          pos += 4;
        }
        // The high bit of the type is the critical flag, so it is masked off.
        if ((d[pos] & 0x7F) == type) {
          // len includes the type byte, so the data is len - 1 bytes.
          return Arrays.copyOfRange(d, pos + 1, pos + len);
        }
        pos += len;
      }
      // The unhashed area follows its own two-byte length.
      start = end + 2;
      end = start + ((d[end] & 0xFF) << 8 | (d[end + 1] & 0xFF));
    }
    return null;
  }

  public int getVersion() {
    return getLength() > 0 ? getData()[0] : 0;
  }

  public int getSignatureType() {
    return getLength() > 1 ? getData()[1] & 0xFF : 0;
  }

  public int getAlgorithm() {
    return getLength() > 2 ? getData()[2] & 0xFF : 0;
  }

  /** Seconds since 1970 when the signature was made, or 0. */
  public long getCreationTime() {
    byte[] time = subpacket(2);
    // Read as unsigned, so times past 2^31 seconds stay positive.
    return time == null ? 0 : ByteConverter.toInt(time) & 0xFFFFFFFFL;
  }

  /** The issuer's fingerprint (20 bytes for a version 4 key), or no bytes. */
  public byte[] getFingerprintData() {
    byte[] fingerprint = subpacket(33);
    // The first byte is the key version; only the fingerprint itself is returned.
    return fingerprint == null ? new byte[0] : Arrays.copyOfRange(fingerprint, 1, fingerprint.length);
  }

  public byte[] getFingerprint() {
    return getFingerprintData();
  }

  /** The issuer's 8-byte key ID, from the issuer or else the fingerprint subpacket. */
  public byte[] getIssuerKeyId() {
    byte[] issuer = subpacket(16);
    if (issuer != null) {
      return issuer;
    }
    byte[] fingerprint = getFingerprintData();
    // A version 4 key ID is the last 8 bytes of the fingerprint. With neither subpacket, 8 zero
    // bytes are returned.
    return fingerprint.length >= 8 ? Arrays.copyOfRange(fingerprint, fingerprint.length - 8, fingerprint.length) : new byte[8];
  }

  /** The key flags, or 0. */
  public int getUsage() {
    byte[] flags = subpacket(27);
    // Only the first flags byte is read.
    return flags == null || flags.length == 0 ? 0 : flags[0] & 0xFF;
  }

  /** Whether the signer's key made this signature over the signed key. */
  public boolean verify(KeyPacket signer, KeyPacket signedKey) {
    try {
      byte[] d = getData();
      int hashAlgorithm = d[3] & 0xFF;
      if (d[0] != 4 || hashAlgorithm >= HASHES.length || HASHES[hashAlgorithm] == null) {
        return false;
      }
      // The hashed part runs from the version byte through the hashed subpackets.
      int hashedEnd = 6 + hashedLength();
      int unhashedLength = (d[hashedEnd] & 0xFF) << 8 | (d[hashedEnd + 1] & 0xFF);
      int left16 = hashedEnd + 2 + unhashedLength;
      // Trailer 04 FF plus the hashed part's length, big-endian. A hashed length of 20 gives
      // hashedEnd 26 and the trailer 04 FF 00 00 00 1A.
      byte[] trailer = {4, (byte) 0xFF, (byte) (hashedEnd >>> 24), (byte) (hashedEnd >>> 16), (byte) (hashedEnd >>> 8),
          (byte) hashedEnd};
      MessageDigest digest = MessageDigest.getInstance(HASHES[hashAlgorithm]);
      digest.update(signedKey.hashPrefix());
      digest.update(d, 0, hashedEnd);
      digest.update(trailer);
      byte[] hash = digest.digest();
      // The left 16 bits stored in the packet allow a cheap rejection before the RSA check.
      if (hash[0] != d[left16] || hash[1] != d[left16 + 1]) {
        return false;
      }
      PublicKey key = signer.toPublicKey();
      BigInteger sig = KeyPacket.readMpi(d, new int[] {left16 + 2});
      // The signature must be exactly as long as the modulus in bytes.
      int size = (((java.security.interfaces.RSAPublicKey) key).getModulus().bitLength() + 7) / 8;
      byte[] sigBytes = sig.toByteArray();
      byte[] padded = new byte[size];
      int copy = Math.min(sigBytes.length, size);
      // Right-aligned copy: a short value gets leading zeros, and the extra sign byte from
      // toByteArray is dropped.
      System.arraycopy(sigBytes, sigBytes.length - copy, padded, size - copy, copy);
      // "SHA-256" becomes "SHA256withRSA".
      Signature verifier = Signature.getInstance(HASHES[hashAlgorithm].replace("-", "") + "withRSA");
      verifier.initVerify(key);
      // Signature hashes the data itself, so the same bytes are fed again in the same order.
      verifier.update(signedKey.hashPrefix());
      verifier.update(d, 0, hashedEnd);
      verifier.update(trailer);
      return verifier.verify(padded);
    } catch (Exception e) {
      // Malformed packets, non-RSA keys and unknown algorithm names all give false.
      return false;
    }
  }
}
