/*
 * Checks the library's ciphers against fixed vectors and against the JDK's own implementations:
 * the AEAD ciphers, triple DES, the block engine, and the configurable adapter in each mode,
 * padding, key and password setting.
 */
package RentaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class CiphersTest {
  /**
   * The hex helpers turn hex strings into bytes and bytes into lower-case hex, so results compare
   * as strings.
   */
  static byte[] hex(String s) {
    return HexFormat.of().parseHex(s);
  }

  static String hex(byte[] b) {
    return HexFormat.of().formatHex(b);
  }

  /** NIST GCM test case 16. */
  @Test
  void aesGcmMatchesThePublishedVectorAndRefusesAWrongTag() throws Exception {
    byte[] key = hex("feffe9928665731c6d6a8f9467308308feffe9928665731c6d6a8f9467308308");
    byte[] iv = hex("cafebabefacedbaddecaf888");
    byte[] aad = hex("feedfacedeadbeeffeedfacedeadbeefabaddad2");
    byte[] pt = hex("d9313225f88406e5a55909c5aff5269a86a7a9531534f7da2e4c303d8a318a721c3c0c95956809532fcf0e2449a6b525b16aedf5aa0de657ba637b39");
    String ct = "522dc1f099567d07f47f37a32a84427d643a8cdcbfe5c0c97598a2bd2555d1aa8cb08e48590dbb3da7b08b1056828838c5f61e6393ba7a0abcc9f662";
    AeadCipher c = new AeadCipher("aesgcm", null);
    c.setTagLength(128);
    AuthenticatedCipher enc = c.createEncryptor(key, iv, aad);
    byte[] out = new byte[60];
    // The 60-byte text goes in as 32 bytes through update and 28 through doFinal; update returns
    // the count it wrote, the rest is placed right after it, and the joined result must equal the
    // vector.
    int n = enc.update(pt, 0, 32, out, 0);
    byte[] rest = enc.doFinal(pt, 32, 28);
    System.arraycopy(rest, 0, out, n, rest.length);
    assertEquals(ct, hex(out));
    assertEquals("76fc6ece0f4e1768cddf8853bb2d551b", hex(enc.getTag()));
    // Once doFinal has run, the encryptor refuses further update calls.
    assertThrows(IllegalStateException.class, () -> enc.update(pt, 0, 16, new byte[16], 0));

    AuthenticatedCipher dec = c.createDecryptor(key, iv, aad, hex("76fc6ece0f4e1768cddf8853bb2d551b"));
    assertArrayEquals(pt, dec.doFinal(hex(ct), 0, 60));
    byte[] bad = hex(ct);
    // Flipping one bit of the ciphertext must make tag verification fail in doFinal.
    bad[0] ^= 1;
    AuthenticatedCipher dec2 = c.createDecryptor(key, iv, aad, hex("76fc6ece0f4e1768cddf8853bb2d551b"));
    assertThrows(AEADBadTagException.class, () -> dec2.doFinal(bad, 0, 60));

    c.generateKey();
    c.generateIv();
    assertEquals(32, c.getKey().length);
    assertEquals(12, c.getIv().length);
    assertThrows(CipherSetupException.class, () -> c.setTagLength(100));
    assertThrows(CipherSetupException.class, () -> c.setKey(new byte[10]));

    AeadCipher chacha = new AeadCipher("chacha20-poly1305", null);
    AuthenticatedCipher chachaEnc = chacha.createEncryptor(key, iv, aad);
    byte[] sealed = chachaEnc.doFinal(pt, 0, 60);
    Cipher jdk = Cipher.getInstance("ChaCha20-Poly1305");
    jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ChaCha20"), new IvParameterSpec(iv));
    jdk.updateAAD(aad);
    // The JDK appends the tag to the ciphertext, while the encryptor hands it out through getTag,
    // so the two are joined before comparing.
    assertEquals(hex(jdk.doFinal(pt)), hex(sealed) + hex(chachaEnc.getTag()));
    assertArrayEquals(pt, chacha.createDecryptor(key, iv, aad, chachaEnc.getTag()).doFinal(sealed, 0, 60));
  }

  @Test
  void tripleDesMatchesTheJdk() throws Exception {
    byte[] iv = hex("0001020304050607");
    byte[] pt = "The quick brown fox".getBytes(StandardCharsets.US_ASCII);
    // One 24-byte key and one 16-byte key; the JDK needs 24 bytes, so the 16-byte key gets its
    // first 8 bytes (16 hex digits) appended, making the third key equal the first.
    for (String k : new String[] {"0123456789abcdef23456789abcdef01456789abcdef0123", "0123456789abcdef23456789abcdef01"}) {
      byte[] key = hex(k);
      byte[] ct = new TripleDesCipher(key, iv, 0, 0, 0).process(pt);
      byte[] jdkKey = key.length == 24 ? key : hex(k + k.substring(0, 16));
      Cipher jdk = Cipher.getInstance("DESede/CBC/PKCS5Padding");
      jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(jdkKey, "DESede"), new IvParameterSpec(iv));
      // CBC with PKCS5 padding turns the 19-byte text into 24 bytes, and the library's output must
      // match byte for byte; the instance built with last argument 3 must return the text.
      assertArrayEquals(jdk.doFinal(pt), ct);
      assertArrayEquals(pt, new TripleDesCipher(key, iv, 0, 0, 3).process(ct));
    }
  }

  /** XTEA reference vectors (key 000102..0f, block "ABCDEFGH"). */
  @Test
  void blockCipherEngineIsXtea() throws Exception {
    byte[] key = hex("000102030405060708090a0b0c0d0e0f");
    byte[] block = hex("4142434445464748");
    int[] rk = new int[4];
    // The 16-byte key expands into a four-int schedule, and encryptBlock enciphers the 8-byte
    // block in place.
    AesKeyUtils.expandKey(key, rk);
    AesKeyUtils.encryptBlock(block, rk);
    assertEquals("497df3d072612cb5", hex(block));
    byte[] zero = new byte[8];
    AesKeyUtils.expandKey(new byte[16], rk);
    AesKeyUtils.encryptBlock(zero, rk);
    assertEquals("dee9d4d8f7131ed9", hex(zero));

    byte[] pt = "a message of twenty-nine bytes".getBytes(StandardCharsets.US_ASCII);
    byte[] ct = new BlockCipherEngine(key, pt, 128, 3, 0).process();
    // The 30-byte text rounds up to 32 bytes, four 8-byte blocks.
    assertEquals(32, ct.length);
    byte[] first = Arrays.copyOf(pt, 8);
    AesKeyUtils.expandKey(key, rk);
    AesKeyUtils.encryptBlock(first, rk);
    // The first 8 output bytes must equal a lone block encryption of the first 8 text bytes, and
    // the instance with the other arguments must give back exactly the 30 bytes.
    assertArrayEquals(first, Arrays.copyOf(ct, 8));
    assertArrayEquals(pt, new BlockCipherEngine(key, ct, 128, 0, 0).process());
  }

  static byte[] jdk(String transformation, int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
    Cipher c = Cipher.getInstance(transformation);
    // A null IV initialises without parameters, as ECB needs; every other mode gets the IV.
    if (iv == null) {
      c.init(mode, new SecretKeySpec(key, "AES"));
    } else {
      c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
    }
    return c.doFinal(data);
  }

  @Test
  void cipherAdapterEncryptsInEveryModeAsTheJdkDoes() throws Exception {
    byte[] key = hex("000102030405060708090a0b0c0d0e0f");
    byte[] iv = new byte[16];
    byte[] text = "a message longer than one block, in three parts".getBytes(StandardCharsets.US_ASCII);
    List<String> events = new ArrayList<>();
    CipherAdapter a = new CipherAdapter(new CipherListener() {
      public void onStatus(int percentDone, String message) {
        events.add(percentDone + " " + message);
      }

      public void onProgress(long bytesReceived, int percentDone) {
        events.add("bytes " + bytesReceived);
      }
    });
    assertEquals("CBC", a.getModeName());
    assertEquals("PKCS7", a.getPaddingText());
    a.setKey(key);
    a.setIv(iv);
    a.setKeyText("");
    // The default is CBC with PKCS7; encoding a short text records a status at 0 and at 100
    // percent and no progress event.
    assertEquals("5d8749e2af7531b2bf6661e9e5daf012", a.getEncodedText("hello"));
    assertEquals(List.of("0 Encrypting.", "100 Encrypted."), events);

    String[][] modes = {{"CBC", "AES/CBC/PKCS5Padding"}, {"ECB", "AES/ECB/PKCS5Padding"}, {"OFB", "AES/OFB/NoPadding"},
        {"CFB", "AES/CFB/NoPadding"}, {"CTS", "AES/CTS/NoPadding"}, {"8OFB", "AES/OFB8/NoPadding"}, {"8CFB", "AES/CFB8/NoPadding"}};
    for (String[] m : modes) {
      a.setModeName(m[0]);
      ByteArrayOutputStream parts = new ByteArrayOutputStream();
      // The 47-byte text goes in as 5, 25 and 17 bytes; the three results plus the buffer left
      // after flushBlock must equal the JDK's one-shot output, so partial blocks carry over
      // between calls.
      parts.write(a.encryptBlock(Arrays.copyOfRange(text, 0, 5), true));
      parts.write(a.encryptBlock(Arrays.copyOfRange(text, 5, 30), true));
      parts.write(a.encryptBlock(Arrays.copyOfRange(text, 30, text.length), true));
      a.flushBlock();
      parts.write(a.getBuffer());
      byte[] expected = jdk(m[1], Cipher.ENCRYPT_MODE, key, m[0].equals("ECB") ? null : iv, text);
      assertArrayEquals(expected, parts.toByteArray(), m[0]);
      ByteArrayOutputStream plain = new ByteArrayOutputStream();
      plain.write(a.decryptBlock(Arrays.copyOfRange(expected, 0, 20), false));
      plain.write(a.decryptBlock(Arrays.copyOfRange(expected, 20, expected.length), true));
      assertArrayEquals(text, plain.toByteArray(), m[0]);
    }
    assertTrue(events.contains("bytes 30"));
  }

  @Test
  void cipherAdapterPaddingsKeysAndBadSettings() throws Exception {
    CipherAdapter a = new CipherAdapter();
    byte[] key = new byte[16];
    a.setKey(key);
    // Changing the caller's array after setKey leaves the key that getKey returns unchanged.
    key[0] = 99;
    assertEquals(0, a.getKey()[0]);
    a.setModeName("ecb");
    // Mode names match in any case: "ecb" is mode 1 and "8cfb" is mode 7; mode 6, a 5-byte key and
    // an unknown padding name are refused.
    assertEquals(1, a.getMode());
    a.setModeName("8cfb");
    assertEquals(7, a.getMode());
    assertThrows(ComponentRuntimeException.class, () -> a.setModeName("XYZ"));
    assertThrows(ComponentRuntimeException.class, () -> a.setMode(6));
    assertThrows(ComponentRuntimeException.class, () -> a.setKey(new byte[5]));
    assertThrows(ComponentRuntimeException.class, () -> a.setPaddingText("other"));

    a.setModeName("ECB");
    byte[] text = "twenty bytes of text".getBytes(StandardCharsets.US_ASCII);
    String[] paddings = {"ZEROS", "ANSIX923", "ISO10126", "NONE"};
    for (String p : paddings) {
      a.setPaddingText(p);
      a.setAutoFlush(true);
      // NONE gets 16 bytes, one full block, because 20 bytes with no padding are refused, as the
      // check after the loop shows.
      byte[] data = p.equals("NONE") ? Arrays.copyOf(text, 16) : text;
      byte[] ct = a.encryptBlock(data, false);
      byte[] raw = jdk("AES/ECB/NoPadding", Cipher.DECRYPT_MODE, new byte[16], null, ct);
      assertEquals(p.equals("NONE") ? 16 : 32, raw.length, p);
      assertArrayEquals(data, Arrays.copyOf(raw, data.length), p);
      if (!p.equals("ZEROS") && !p.equals("NONE")) {
        // Decrypting without padding exposes the fill: 20 text bytes in a 32-byte output leave 12
        // padding bytes, and ANSIX923 and ISO10126 end with that count.
        assertEquals(12, raw[31], p);
      }
      assertArrayEquals(data, a.decryptBlock(ct, true), p);
    }
    a.setPaddingText("NONE");
    assertThrows(ComponentRuntimeException.class, () -> a.encryptBlock(text, false));
    a.setPaddingText("PKCS7");
    byte[] zerosBlock = jdk("AES/ECB/NoPadding", Cipher.ENCRYPT_MODE, new byte[16], null, new byte[16]);
    // A block whose plain text is 16 zero bytes decrypts under PKCS7 to all 16 bytes, so a last
    // byte of 0 is not stripped as padding.
    assertArrayEquals(new byte[16], a.decryptBlock(zerosBlock, true));

    CipherAdapter p = new CipherAdapter();
    p.setPassword("secret");
    p.setSalt("salt".getBytes(StandardCharsets.US_ASCII));
    p.setIv(new byte[16]);
    p.setAutoFlush(true);
    byte[] ct = p.encryptBlock(text, false);
    javax.crypto.SecretKeyFactory f = javax.crypto.SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
    // The password path must equal a 256-bit PBKDF2-HMAC-SHA1 key from 1000 iterations over the
    // salt, used in CBC with PKCS5 padding and a zero IV.
    byte[] derived = f.generateSecret(new javax.crypto.spec.PBEKeySpec("secret".toCharArray(), "salt".getBytes(), 1000, 256)).getEncoded();
    assertArrayEquals(jdk("AES/CBC/PKCS5Padding", Cipher.ENCRYPT_MODE, derived, new byte[16], text), ct);
  }
}
