/*
 * Produces and reads five-part compact JWE tokens. encrypt chooses or derives a content key by the
 * key management algorithm and writes the protected header with JsonWrapper. It then deflates the
 * payload if asked, seals it under the content algorithm with the encoded header as additional
 * data, and joins header, encrypted key, IV, cipher text and tag. decrypt splits the token held in
 * payload and takes both algorithms and the compression from its header. It recovers the content
 * key the same way in reverse and opens the cipher text into output.
 */
package RentaLor;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.MGF1ParameterSpec;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts JSON Web Encryption tokens (RFC 7516 and 7518, compact form). Key
 * management by number: 0 RSA1_5, 1 RSA-OAEP, 2 RSA-OAEP-256, 3-5 A128/192/256KW, 6 dir, 7 ECDH-ES,
 * 8-10 ECDH-ES+A128/192/256KW, 11-13 A128/192/256GCMKW, 14-16 PBES2-HS256+A128KW,
 * PBES2-HS384+A192KW, PBES2-HS512+A256KW. Content encryption: 0-2 A128CBC-HS256,
 * A192CBC-HS384, A256CBC-HS512, 3-5 A128/192/256GCM. Compression "DEF" deflates the payload.
 * A token that does not decrypt gives error 304.
 */
public class JweProcessor extends JoseProcessor {
  /**
   * The index is the key management number kept in keyAlgorithm; the string is written as the
   * header's alg and is matched against it on decrypt.
   */
  static final String[] KEY_ALGORITHMS = {"RSA1_5", "RSA-OAEP", "RSA-OAEP-256", "A128KW", "A192KW", "A256KW", "dir", "ECDH-ES",
      "ECDH-ES+A128KW", "ECDH-ES+A192KW", "ECDH-ES+A256KW", "A128GCMKW", "A192GCMKW", "A256GCMKW", "PBES2-HS256+A128KW",
      "PBES2-HS384+A192KW", "PBES2-HS512+A256KW"};
  /**
   * The index is the content encryption number; the default 5 selects A256GCM.
   */
  static final String[] CONTENT_ALGORITHMS = {"A128CBC-HS256", "A192CBC-HS384", "A256CBC-HS512", "A128GCM", "A192GCM", "A256GCM"};
  private int contentAlgorithm = 5;
  /**
   * The default 2 selects RSA-OAEP-256.
   */
  private int keyAlgorithm = 2;
  /**
   * An empty salt makes encrypt draw 16 random bytes for p2s.
   */
  private String salt = "";
  private byte[] partyVInfo;
  /**
   * The PBKDF2 iteration count written as p2c; decrypt uses the token's own p2c instead.
   */
  private int pbes2Count = 10000;

  public JweProcessor(Object parent, Object provider) {
    super(provider);
  }

  public int getContentEncryptionAlgorithm() {
    return contentAlgorithm;
  }

  public void setContentEncryptionAlgorithm(int value) {
    if (value < 0 || value >= CONTENT_ALGORITHMS.length) {
      throw new TokenException(300, "Invalid content encryption algorithm: " + value + ".");
    }
    contentAlgorithm = value;
  }

  public int getKeyManagementAlgorithm() {
    return keyAlgorithm;
  }

  public void setKeyManagementAlgorithm(int value) {
    if (value < 0 || value >= KEY_ALGORITHMS.length) {
      throw new TokenException(300, "Invalid key management algorithm: " + value + ".");
    }
    keyAlgorithm = value;
  }

  public String getSalt() {
    return salt;
  }

  public void setSalt(String salt) {
    this.salt = salt;
  }

  public byte[] getPartyUInfo() {
    return partyUInfo;
  }

  @Override
  protected String config(ConfigSetting setting) throws TokenException {
    // Values are stored only when a setting is assigned; every setting, queried or not, then
    // reaches the base class, which answers a RawHeader query.
    if (!setting.isQuery()) {
      if (setting.hasName("PBES2Count")) {
        pbes2Count = StringUtils.toInt(setting.getValue(), pbes2Count);
      } else if (setting.hasName("CompressionAlgorithm")) {
        compression = setting.getValue();
      } else if (setting.hasName("PartyUInfo")) {
        // Party info is kept as the UTF-8 bytes of the setting's text; encrypt writes it as apu
        // and apv.
        partyUInfo = setting.getValue().getBytes(StandardCharsets.UTF_8);
      } else if (setting.hasName("PartyVInfo")) {
        partyVInfo = setting.getValue().getBytes(StandardCharsets.UTF_8);
      }
    }
    return super.config(setting);
  }

  private static int keyBits(String alg) {
    // Takes the first A followed by three digits: A192GCM gives 192, ECDH-ES+A128KW gives 128 and
    // PBES2-HS384+A192KW gives 192; no match gives 0.
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("A(\\d{3})").matcher(alg);
    return m.find() ? Integer.parseInt(m.group(1)) : 0;
  }

  /** The content key length in bytes: both halves for CBC-HS. */
  private static int cekLength(String enc) {
    // A CBC-HS key holds a MAC key and an AES key of equal size, so A128CBC-HS256 needs 128/4 = 32
    // bytes, while A256GCM needs 256/8 = 32 bytes.
    return enc.contains("CBC") ? keyBits(enc) / 4 : keyBits(enc) / 8;
  }

  private void requireKey() {
    if (key == null) {
      throw new TokenException(301, "A key is required for " + KEY_ALGORITHMS[keyAlgorithm] + ".");
    }
  }

  public void encrypt() {
    // Every mode reads the key, so a missing key fails before any header is written.
    requireKey();
    String alg = KEY_ALGORITHMS[keyAlgorithm];
    String enc = CONTENT_ALGORITHMS[contentAlgorithm];
    try {
      JsonWrapper header = new JsonWrapper(null, null);
      header.startObject();
      header.putProperty("alg", alg, 2);
      header.putProperty("enc", enc, 2);
      // Compression is signalled in the header so that decrypt knows to inflate.
      if ("DEF".equalsIgnoreCase(compression)) {
        header.putProperty("zip", "DEF", 2);
      }
      for (ClaimPair claim : claims) {
        // User claims follow alg and enc; the type number decides whether a value is quoted.
        header.putProperty(claim.getName(), claim.getValue(), claim.getType());
      }
      byte[] cek;
      byte[] encryptedKey = new byte[0];
      if (alg.equals("dir")) {
        // With dir, the shared secret itself is the content key, and the encrypted key part stays
        // empty.
        cek = key.getSecret();
      } else if (alg.startsWith("ECDH-ES")) {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        // The ephemeral pair is made on the recipient key's curve, as the agreement requires.
        generator.initialize(((ECPublicKey) key.getPublicKey()).getParams());
        KeyPair ephemeral = generator.generateKeyPair();
        ECPoint w = ((ECPublicKey) ephemeral.getPublic()).getW();
        // The coordinate length in bytes: 256 bits give 32 and 384 give 48, while 521 gives (521 +
        // 7) / 8 = 66, which is why 66 maps back to P-521.
        int size = (((ECPublicKey) key.getPublicKey()).getParams().getCurve().getField().getFieldSize() + 7) / 8;
        header.putName("epk");
        header.startObject();
        header.putProperty("kty", "EC", 2);
        header.putProperty("crv", "P-" + (size == 66 ? 521 : size * 8), 2);
        header.putProperty("x", JwsProcessor.encode(unsigned(w.getAffineX(), size)), 2);
        header.putProperty("y", JwsProcessor.encode(unsigned(w.getAffineY(), size)), 2);
        header.endObject();
        if (partyUInfo != null) {
          header.putProperty("apu", JwsProcessor.encode(partyUInfo), 2);
        }
        if (partyVInfo != null) {
          header.putProperty("apv", JwsProcessor.encode(partyVInfo), 2);
        }
        // Plain ECDH-ES derives the content key itself, with enc as the algorithm ID. The key-wrap
        // forms derive a key-encryption key named after alg and sized from it, so ECDH-ES+A128KW
        // gives 16 bytes.
        byte[] agreed = ecdh(ephemeral.getPrivate(), key.getPublicKey(), alg.equals("ECDH-ES") ? enc : alg,
            alg.equals("ECDH-ES") ? cekLength(enc) : keyBits(alg) / 8);
        if (alg.equals("ECDH-ES")) {
          cek = agreed;
        } else {
          // A fresh content key is wrapped under the agreed key.
          cek = SecureRandomSource.nextBytes(cekLength(enc));
          encryptedKey = wrap(Cipher.WRAP_MODE, agreed, cek);
        }
      } else {
        // The remaining modes carry a random content key in the encrypted key part.
        cek = SecureRandomSource.nextBytes(cekLength(enc));
        if (alg.startsWith("RSA")) {
          Cipher rsa = rsaCipher(alg);
          rsa.init(Cipher.ENCRYPT_MODE, key.getPublicKey(), rsaParameters(alg));
          encryptedKey = rsa.doFinal(cek);
        } else if (alg.endsWith("GCMKW")) {
          // GCM key wrap uses a 96-bit IV and a 128-bit tag. The doFinal result is the wrapped key
          // followed by the 16-byte tag, split here into the key part and the tag header member.
          byte[] iv = SecureRandomSource.nextBytes(12);
          Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
          gcm.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getSecret(), "AES"), new GCMParameterSpec(128, iv));
          byte[] sealed = gcm.doFinal(cek);
          encryptedKey = Arrays.copyOf(sealed, sealed.length - 16);
          header.putProperty("iv", JwsProcessor.encode(iv), 2);
          header.putProperty("tag", JwsProcessor.encode(Arrays.copyOfRange(sealed, sealed.length - 16, sealed.length)), 2);
        } else if (alg.startsWith("PBES2")) {
          // A set salt is used as its UTF-8 bytes, and otherwise 16 random bytes are drawn; p2c is
          // written as a JSON number (type 3).
          byte[] saltInput = salt.isEmpty() ? SecureRandomSource.nextBytes(16) : salt.getBytes(StandardCharsets.UTF_8);
          header.putProperty("p2s", JwsProcessor.encode(saltInput), 2);
          header.putProperty("p2c", String.valueOf(pbes2Count), 3);
          encryptedKey = wrap(Cipher.WRAP_MODE, pbes2(alg, saltInput, pbes2Count), cek);
        } else {
          // A128KW, A192KW and A256KW wrap the content key directly under the shared secret.
          encryptedKey = wrap(Cipher.WRAP_MODE, key.getSecret(), cek);
        }
      }
      // The header must be finished before it is encoded, since its base64url text is the
      // additional authenticated data.
      header.endObject();
      rawHeader = header.getText();
      String protectedHeader = JwsProcessor.encode(rawHeader.getBytes(StandardCharsets.UTF_8));
      // Compression is applied before encryption.
      byte[] plain = "DEF".equalsIgnoreCase(compression) ? deflate(payload) : payload;
      byte[][] sealed = seal(enc, cek, plain, protectedHeader.getBytes(StandardCharsets.US_ASCII));
      // The parts are header, encrypted key, IV, cipher text and tag, in that order; the key part
      // is empty text for dir and ECDH-ES.
      output = protectedHeader + "." + JwsProcessor.encode(encryptedKey) + "." + JwsProcessor.encode(sealed[0]) + "."
          + JwsProcessor.encode(sealed[1]) + "." + JwsProcessor.encode(sealed[2]);
    } catch (TokenException e) {
      throw e;
    } catch (Exception e) {
      throw new TokenException(304, "Unable to encrypt: " + StringUtils.getMessage(e));
    }
  }

  private String[] parse() {
    // Also replaces rawHeader and claims with those of the token's header.
    return split(5, "A JWE has five parts");
  }

  /**
   * Returns the first claim with that name, or null when it is absent; values are text, and
   * objects are JSON text.
   */
  private String claim(String name) {
    for (ClaimPair claim : claims) {
      if (claim.getName().equals(name)) {
        return claim.getValue();
      }
    }
    return null;
  }

  /** Reads the header without a key; the output is the header. */
  public void decode() {
    parse();
    output = rawHeader;
  }

  public void decrypt() {
    String[] parts = parse();
    // The token is split before the key check, so a malformed token reports 302 even when no key
    // is set.
    requireKey();
    String alg = claim("alg");
    String enc = claim("enc");
    // The algorithms come from the token rather than from the setters and overwrite them, so the
    // getters then report the token's choices; names outside the tables fail with 302.
    int a = Arrays.asList(KEY_ALGORITHMS).indexOf(alg);
    int e = Arrays.asList(CONTENT_ALGORITHMS).indexOf(enc);
    if (a < 0 || e < 0) {
      throw new TokenException(302, "Unsupported algorithms: " + alg + ", " + enc + ".");
    }
    keyAlgorithm = a;
    contentAlgorithm = e;
    compression = StringUtils.defaultIfEmpty(claim("zip"), "");
    try {
      byte[] encryptedKey = JwsProcessor.decode(parts[1]);
      byte[] cek;
      if (alg.equals("dir")) {
        cek = key.getSecret();
      } else if (alg.startsWith("RSA")) {
        Cipher rsa = rsaCipher(alg);
        rsa.init(Cipher.DECRYPT_MODE, key.getPrivateKey(), rsaParameters(alg));
        cek = rsa.doFinal(encryptedKey);
      } else if (alg.startsWith("ECDH-ES")) {
        // headerClaims stored the epk claim as JSON text, so it is parsed again to read x and y.
        // The point is built on the private key's curve.
        com.fasterxml.jackson.databind.JsonNode epk = new com.fasterxml.jackson.databind.ObjectMapper().readTree(claim("epk"));
        java.security.spec.ECParameterSpec params = ((java.security.interfaces.ECPrivateKey) key.getPrivateKey()).getParams();
        PublicKey ephemeral = java.security.KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(
            new ECPoint(new BigInteger(1, JwsProcessor.decode(epk.path("x").asText())), new BigInteger(1, JwsProcessor.decode(epk.path("y").asText()))),
            params));
        String apu = claim("apu");
        String apv = claim("apv");
        // Party info from apu and apv replaces any configured values, so the KDF input matches the
        // sender's.
        partyUInfo = apu == null ? null : JwsProcessor.decode(apu);
        partyVInfo = apv == null ? null : JwsProcessor.decode(apv);
        byte[] agreed = ecdh(key.getPrivateKey(), ephemeral, alg.equals("ECDH-ES") ? enc : alg,
            alg.equals("ECDH-ES") ? cekLength(enc) : keyBits(alg) / 8);
        cek = alg.equals("ECDH-ES") ? agreed : wrap(Cipher.UNWRAP_MODE, agreed, encryptedKey);
      } else if (alg.endsWith("GCMKW")) {
        Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
        gcm.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getSecret(), "AES"),
            new GCMParameterSpec(128, JwsProcessor.decode(claim("iv"))));
        // The wrapped key is passed in first and then its tag, so GCM checks the tag when doFinal
        // returns the key.
        gcm.update(encryptedKey);
        cek = gcm.doFinal(JwsProcessor.decode(claim("tag")));
      } else if (alg.startsWith("PBES2")) {
        // The salt and the iteration count come from the header's p2s and p2c.
        cek = wrap(Cipher.UNWRAP_MODE, pbes2(alg, JwsProcessor.decode(claim("p2s")), Integer.parseInt(claim("p2c"))), encryptedKey);
      } else {
        cek = wrap(Cipher.UNWRAP_MODE, key.getSecret(), encryptedKey);
      }
      // The AAD is the ASCII of the header part exactly as received, not a new encoding of
      // rawHeader.
      byte[] plain = open(enc, cek, JwsProcessor.decode(parts[2]), JwsProcessor.decode(parts[3]), JwsProcessor.decode(parts[4]),
          parts[0].getBytes(StandardCharsets.US_ASCII));
      // The plaintext is decoded as UTF-8 after any inflation.
      output = new String("DEF".equalsIgnoreCase(compression) ? inflate(plain) : plain, StandardCharsets.UTF_8);
    } catch (TokenException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new TokenException(304, "Unable to decrypt the token: " + StringUtils.getMessage(ex));
    }
  }

  private static byte[] unsigned(BigInteger value, int size) {
    // toByteArray gives minimal two's complement, which can carry an extra leading zero or be
    // shorter than the field. The last size bytes are right-aligned and padded with zeros, so 33
    // bytes starting with 0 become 32.
    byte[] b = value.toByteArray();
    byte[] out = new byte[size];
    int n = Math.min(b.length, size);
    System.arraycopy(b, b.length - n, out, size - n, n);
    return out;
  }

  private static Cipher rsaCipher(String alg) throws Exception {
    // RSA1_5 uses PKCS#1 v1.5 padding; both OAEP forms share one transformation and differ only by
    // their parameters.
    return Cipher.getInstance(alg.equals("RSA1_5") ? "RSA/ECB/PKCS1Padding" : "RSA/ECB/OAEPPadding");
  }

  private static OAEPParameterSpec rsaParameters(String alg) {
    if (alg.equals("RSA1_5")) {
      return null;
    }
    String hash = alg.equals("RSA-OAEP") ? "SHA-1" : "SHA-256";
    // OAEP uses the same hash for the digest and for MGF1, with an empty label: SHA-1 for RSA-OAEP
    // and SHA-256 for RSA-OAEP-256.
    return new OAEPParameterSpec(hash, "MGF1", hash.equals("SHA-1") ? MGF1ParameterSpec.SHA1 : MGF1ParameterSpec.SHA256,
        PSource.PSpecified.DEFAULT);
  }

  /** AES key wrap (RFC 3394): wraps the key, or unwraps it back. */
  private static byte[] wrap(int mode, byte[] kek, byte[] data) throws Exception {
    Cipher cipher = Cipher.getInstance("AESWrap");
    cipher.init(mode, new SecretKeySpec(kek, "AES"));
    // The content key bytes are handled as an AES key object; unwrapping fails when the wrap's
    // integrity check does not pass.
    return mode == Cipher.WRAP_MODE ? cipher.wrap(new SecretKeySpec(data, "AES"))
        : cipher.unwrap(data, "AES", Cipher.SECRET_KEY).getEncoded();
  }

  private byte[] pbes2(String alg, byte[] saltInput, int count) throws Exception {
    byte[] algBytes = alg.getBytes(StandardCharsets.UTF_8);
    // The PBES2 salt is the alg name, one zero byte left at the array's default, and then the p2s
    // bytes.
    byte[] fullSalt = new byte[algBytes.length + 1 + saltInput.length];
    System.arraycopy(algBytes, 0, fullSalt, 0, algBytes.length);
    System.arraycopy(saltInput, 0, fullSalt, algBytes.length + 1, saltInput.length);
    // The bytes of the shared secret, read as UTF-8, are the password.
    String password = new String(key.getSecret(), StandardCharsets.UTF_8);
    // Characters 8 to 10 of the name give the hash, for example 256 from PBES2-HS256+A128KW. The
    // derived length is the KW size, which is 128 bits here.
    SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA" + alg.substring(8, 11));
    return factory.generateSecret(new PBEKeySpec(password.toCharArray(), fullSalt, count, keyBits(alg))).getEncoded();
  }

  /** ECDH followed by the Concat KDF of RFC 7518 section 4.6. */
  private byte[] ecdh(java.security.PrivateKey own, PublicKey other, String algorithmId, int length) throws Exception {
    KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
    agreement.init(own);
    agreement.doPhase(other, true);
    byte[] z = agreement.generateSecret();
    ByteArrayOutputStream otherInfo = new ByteArrayOutputStream();
    // The other info holds the algorithm ID, apu and apv, each after a 4-byte big-endian length,
    // with absent info counted as zero length; the key length in bits follows.
    for (byte[] part : new byte[][] {algorithmId.getBytes(StandardCharsets.US_ASCII), partyUInfo == null ? new byte[0] : partyUInfo,
        partyVInfo == null ? new byte[0] : partyVInfo}) {
      otherInfo.write(ByteBuffer.allocate(4).putInt(part.length).array());
      otherInfo.write(part);
    }
    otherInfo.write(ByteBuffer.allocate(4).putInt(length * 8).array());
    MessageDigest sha = MessageDigest.getInstance("SHA-256");
    ByteArrayOutputStream derived = new ByteArrayOutputStream();
    // Each round hashes the counter, the secret and the other info into 32 bytes. The 64 bytes for
    // A256CBC-HS512 take counters 1 and 2, and the result is cut to the requested length.
    for (int counter = 1; derived.size() < length; counter++) {
      sha.update(ByteBuffer.allocate(4).putInt(counter).array());
      sha.update(z);
      sha.update(otherInfo.toByteArray());
      derived.write(sha.digest());
    }
    return Arrays.copyOf(derived.toByteArray(), length);
  }

  /** Encrypts: gives the IV, the cipher text and the tag. */
  private static byte[][] seal(String enc, byte[] cek, byte[] plain, byte[] aad) throws Exception {
    if (enc.endsWith("GCM")) {
      // GCM draws a random 96-bit IV; the provider appends the 16-byte tag, which is split off
      // here.
      byte[] iv = SecureRandomSource.nextBytes(12);
      Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
      gcm.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cek, "AES"), new GCMParameterSpec(128, iv));
      gcm.updateAAD(aad);
      byte[] out = gcm.doFinal(plain);
      return new byte[][] {iv, Arrays.copyOf(out, out.length - 16), Arrays.copyOfRange(out, out.length - 16, out.length)};
    }
    // CBC draws a random 16-byte IV and uses the second half of the content key as the AES key.
    byte[] iv = SecureRandomSource.nextBytes(16);
    Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cek, cek.length / 2, cek.length / 2, "AES"), new IvParameterSpec(iv));
    byte[] cipherText = cbc.doFinal(plain);
    return new byte[][] {iv, cipherText, cbcTag(cek, aad, iv, cipherText)};
  }

  private static byte[] open(String enc, byte[] cek, byte[] iv, byte[] cipherText, byte[] tag, byte[] aad) throws Exception {
    if (enc.endsWith("GCM")) {
      Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
      gcm.init(Cipher.DECRYPT_MODE, new SecretKeySpec(cek, "AES"), new GCMParameterSpec(128, iv));
      gcm.updateAAD(aad);
      gcm.update(cipherText);
      return gcm.doFinal(tag);
    }
    // The tag is compared in constant time before any decryption, and a mismatch gives error 304.
    if (!MessageDigest.isEqual(cbcTag(cek, aad, iv, cipherText), tag)) {
      throw new TokenException(304, "The authentication tag of the token does not match.");
    }
    Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cbc.init(Cipher.DECRYPT_MODE, new SecretKeySpec(cek, cek.length / 2, cek.length / 2, "AES"), new IvParameterSpec(iv));
    return cbc.doFinal(cipherText);
  }

  /** The tag of AES-CBC with HMAC-SHA2 (RFC 7518 section 5.2): the first half of the MAC. */
  private static byte[] cbcTag(byte[] cek, byte[] aad, byte[] iv, byte[] cipherText) throws Exception {
    int half = cek.length / 2;
    // The hash size is twice the half-key in bits: a 16-byte half gives HmacSHA256, 24 bytes give
    // 384 and 32 bytes give 512.
    Mac mac = Mac.getInstance("HmacSHA" + (half * 16));
    mac.init(new SecretKeySpec(cek, 0, half, "HmacSHA" + (half * 16)));
    mac.update(aad);
    mac.update(iv);
    mac.update(cipherText);
    // AL is the AAD length in bits as a 64-bit big-endian number. The tag is the first half of the
    // MAC, for example 16 of its 32 bytes.
    mac.update(ByteBuffer.allocate(8).putLong(aad.length * 8L).array());
    return Arrays.copyOf(mac.doFinal(), half);
  }

  private static byte[] deflate(byte[] data) {
    // Raw DEFLATE with no zlib header, matching the nowrap Inflater in inflate.
    Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
    deflater.setInput(data);
    deflater.finish();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    while (!deflater.finished()) {
      out.write(buffer, 0, deflater.deflate(buffer));
    }
    return out.toByteArray();
  }

  private static byte[] inflate(byte[] data) throws Exception {
    Inflater inflater = new Inflater(true);
    inflater.setInput(data);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    while (!inflater.finished()) {
      int n = inflater.inflate(buffer);
      // Stops when nothing more comes out and the inflater needs input or a dictionary, so a
      // truncated stream ends the loop with the output read so far instead of spinning.
      if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
        break;
      }
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }
}
