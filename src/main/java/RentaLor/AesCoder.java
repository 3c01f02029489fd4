/*
 * Decrypts a 7z stream with AES: the constructor reads cycle power, salt and IV from the coder
 * properties, generateKey turns the password from setPassword into a 32-byte key, and decode wraps
 * the input in an AES/CBC CipherInputStream with that key, which setKey can supply instead.
 */
package RentaLor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The 7zAES coder: AES-256-CBC with a key derived from the password by SHA-256 over
 * 2^NumCyclesPower rounds of salt, password (UTF-16LE) and a round counter.
 */
public class AesCoder extends Coder {
  private final int numCyclesPower;
  private final byte[] salt;
  private final byte[] iv = new byte[16];
  private String password;
  private byte[] key;

  public AesCoder(CoderInfo info) {
    super(info);
    byte[] p = properties;
    // The first byte's low six bits give the cycle power; its bits 7 and 6 each add one to salt
    // and IV size, and the second byte's high and low nibbles add the rest. Example: 0xD3, 0x0F
    // gives power 19, a 1-byte salt at index 2 and a 16-byte IV after it.
    numCyclesPower = p.length > 0 ? p[0] & 0x3F : 0;
    int saltSize = 0;
    int ivSize = 0;
    if (p.length > 1) {
      saltSize = ((p[0] >> 7) & 1) + ((p[1] & 0xFF) >> 4);
      ivSize = ((p[0] >> 6) & 1) + (p[1] & 0x0F);
    }
    salt = new byte[saltSize];
    System.arraycopy(p, 2, salt, 0, saltSize);
    System.arraycopy(p, 2 + saltSize, iv, 0, ivSize);
  }

  @Override
  public boolean isPasswordRequired() {
    return true;
  }

  @Override
  public void setPassword(String password) {
    this.password = password;
  }

  public void generateKey() throws KeyGenerationException {
    byte[] pwd = password.getBytes(StandardCharsets.UTF_16LE);
    key = new byte[32];
    // Power 0x3F skips hashing: salt, then password bytes, are packed into the key and any
    // remaining bytes stay zero.
    if (numCyclesPower == 0x3F) {
      System.arraycopy(salt, 0, key, 0, Math.min(salt.length, 32));
      System.arraycopy(pwd, 0, key, salt.length, Math.min(pwd.length, 32 - salt.length));
      return;
    }
    try {
      MessageDigest sha = MessageDigest.getInstance("SHA-256");
      byte[] counter = new byte[8];
      for (long round = 0; round < (1L << numCyclesPower); round++) {
        sha.update(salt);
        sha.update(pwd);
        sha.update(counter);
        // Little-endian carry: FF 00 ... becomes 00 01 ...
        for (int i = 0; i < 8 && ++counter[i] == 0; i++) {
          // carry into the next counter byte
        }
      }
      key = sha.digest();
    } catch (GeneralSecurityException e) {
      throw new KeyGenerationException("Cannot derive the AES key.", e);
    }
  }

  public byte[] getKey() {
    return key;
  }

  public void setKey(byte[] key) {
    this.key = key;
  }

  @Override
  public InputStream decode(InputStream in, long unpackSize) throws IOException {
    try {
      Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
      return new CipherInputStream(in, cipher);
    } catch (GeneralSecurityException e) {
      throw new IOException(e);
    }
  }
}
