package RentaLor;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts a protected private-key value. The cipher is named "none", "aes128-cbc",
 * "aes256-cbc" or "3des-cbc"; its key and IV come from the passphrase as OpenSSL's
 * EVP_BytesToKey makes them (MD5, no salt, one round), and the encrypted value is PKCS#7 padded.
 */
abstract class KeyDecoderBase {
  /** The JCA cipher, or null for an unencrypted value. */
  String algorithm;
  BigInteger keyValue;
  private int keyLength;

  String decodeName(byte[] name) {
    return new String(name, StandardCharsets.US_ASCII).trim().toLowerCase();
  }

  String resolveAlgorithm(String name) {
    switch (name) {
      case "none":
        return null;
      case "aes128-cbc":
        keyLength = 16;
        return "AES";
      case "aes256-cbc":
        keyLength = 32;
        return "AES";
      case "3des-cbc":
        keyLength = 24;
        return "DESede";
      default:
        throw new KeyDecodeException(281, "Unsupported key cipher: " + name + ".");
    }
  }

  public BigInteger getKeyValue() {
    return keyValue;
  }

  void initialize(String passphrase) {
    if (algorithm == null) {
      return;
    }
    try {
      Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
      int block = cipher.getBlockSize();
      byte[] derived = new byte[0];
      byte[] last = new byte[0];
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      while (derived.length < keyLength + block) {
        md5.update(last);
        last = md5.digest(passphrase.getBytes(StandardCharsets.UTF_8));
        derived = Arrays.copyOf(derived, derived.length + last.length);
        System.arraycopy(last, 0, derived, derived.length - last.length, last.length);
      }
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(derived, keyLength), algorithm),
          new IvParameterSpec(Arrays.copyOfRange(derived, keyLength, keyLength + block)));
      // The value was read as a number, which drops leading zero bytes of the cipher text.
      byte[] value = keyValue.toByteArray();
      int start = value[0] == 0 ? 1 : 0;
      int length = (value.length - start + block - 1) / block * block;
      byte[] encrypted = new byte[length];
      System.arraycopy(value, start, encrypted, length - (value.length - start), value.length - start);
      keyValue = new BigInteger(1, cipher.doFinal(encrypted));
    } catch (Exception e) {
      throw new KeyDecodeException(280, "Error decoding key: password was incorrect.");
    }
  }
}
