/*
 * Checks key classes and binary codecs by comparing their bytes or results with the JDK,
 * BouncyCastle and the openssl command line. EdDSA and RSA keys are built from raw parts, then
 * used with JDK Signature to show they work. Protected key blobs, built with the local
 * length-prefix helpers, are decrypted with a pass phrase, and OpenPGP revocation signatures made
 * by BouncyCastle are verified through KeyPacket, SignaturePacket and RevocableKeyPacket. The
 * ASN.1 codec classes are encoded to fixed DER hex, parsed by BouncyCastle and decoded back,
 * including from partial input, where decoding returns 0 until the whole element is present.
 */
package RentaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Date;
import java.util.HexFormat;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;
import org.junit.jupiter.api.Test;

class KeysAndCodecsTest {
  /**
   * Parses hex and allows spaces for readability.
   */
  static byte[] hex(String s) {
    return HexFormat.of().parseHex(s.replace(" ", ""));
  }

  static String hex(byte[] b) {
    return HexFormat.of().formatHex(b);
  }

  /** RFC 8032, test 1. */
  @Test
  void edDsaKeyEncodesAsPkcs8ThatTheJdkSignsWith() throws Exception {
    byte[] priv = hex("9d61b19deffd5a60ba844af492ec2cc44449c5697b326919703bac031cae7f60");
    byte[] pub = hex("d75a980182b10ab7d54bfed3c964073a0ee172f3daa62325af021a68f707511a");
    // Takes the public key first, then the private key, plus the curve name and its parameters.
    EdDsaPrivateKey key = new EdDsaPrivateKey(pub, priv, "Ed25519", new CurveParams("Ed25519"));
    byte[] encoded = key.getEncoded();
    // The encoding is a fixed header followed by the 32-byte private key, then a short prefix and
    // the 32-byte public key.
    assertEquals("3051020101300506032b657004220420" + hex(priv) + "812100" + hex(pub), hex(encoded));
    // The JDK accepts the encoding, and signing the empty message must give the published
    // signature, which shows the key bytes were placed correctly.
    PrivateKey jdk = KeyFactory.getInstance("Ed25519").generatePrivate(new PKCS8EncodedKeySpec(encoded));
    Signature signer = Signature.getInstance("Ed25519");
    signer.initSign(jdk);
    assertEquals("e5564300c360ac729086e2cc806e828a84877f1eb8e5d974d873e065224901555fb8821590a33bacc61e39701cf9b46bd25bf5f0595bbe24655141438e7a100b",
        hex(signer.sign()));
  }

  @Test
  void rsaKeysAreBuiltFromTheirPartsWithTheCrtValues() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    KeyPair pair = generator.generateKeyPair();
    RSAPrivateCrtKey crt = (RSAPrivateCrtKey) pair.getPrivate();
    // Instantiated as an empty anonymous subclass; only the modulus, the exponents and the primes
    // are set, and buildKeys derives the rest.
    RsaKeyBase key = new RsaKeyBase() {
    };
    key.modulus = crt.getModulus();
    key.publicExponent = crt.getPublicExponent();
    key.privateExponent = crt.getPrivateExponent();
    key.primeP = crt.getPrimeP();
    key.primeQ = crt.getPrimeQ();
    key.buildKeys(null);
    RSAPrivateCrtKey built = (RSAPrivateCrtKey) key.privateKey;
    // The derived CRT values, d mod (p-1), d mod (q-1) and q^-1 mod p, must equal the values the
    // JDK generated.
    assertEquals(crt.getPrimeExponentP(), built.getPrimeExponentP());
    assertEquals(crt.getPrimeExponentQ(), built.getPrimeExponentQ());
    assertEquals(crt.getCrtCoefficient(), built.getCrtCoefficient());
    // The key size is the modulus bit length.
    assertEquals(2048, key.getKeySize());
    Signature signer = Signature.getInstance("SHA256withRSA");
    signer.initSign(key.privateKey);
    signer.update(new byte[] {1, 2, 3});
    byte[] signature = signer.sign();
    signer.initVerify(key.publicKey);
    signer.update(new byte[] {1, 2, 3});
    assertTrue(signer.verify(signature));

    RsaKeyBase empty = new RsaKeyBase() {
    };
    // With no modulus set, buildKeys fails with code 280 and this message.
    CryptoException e = assertThrows(CryptoException.class, () -> empty.buildKeys(null));
    assertEquals(280, e.getCode());
    assertEquals("RSA key data contained no modulus.", e.getMessage());
  }

  /**
   * Writes a 4-byte big-endian length, then the bytes.
   */
  static byte[] field(byte[] data) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new DataOutputStream(out).writeInt(data.length);
    out.write(data);
    return out.toByteArray();
  }

  /**
   * Four length-prefixed fields: two fixed strings, the cipher name and the key value.
   */
  static byte[] blob(String cipher, byte[] value) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(field("format".getBytes(StandardCharsets.US_ASCII)));
    out.write(field("key".getBytes(StandardCharsets.US_ASCII)));
    out.write(field(cipher.getBytes(StandardCharsets.US_ASCII)));
    out.write(field(value));
    return out.toByteArray();
  }

  /** The encrypted value is made by the openssl command line (EVP_BytesToKey, MD5, no salt). */
  @Test
  void protectedKeyBlobsDecryptWithThePassphrase() throws Exception {
    // The value begins 0x00 0x80, which checks that the decoder reads it as an unsigned number;
    // the remaining bytes are filler from i * 37.
    byte[] secret = new byte[40];
    secret[0] = 0;
    secret[1] = (byte) 0x80;
    for (int i = 2; i < secret.length; i++) {
      secret[i] = (byte) (i * 37);
    }
    // openssl derives the key and IV from the pass phrase with MD5 and no salt and writes raw
    // ciphertext to stdout, so there is no salt header to skip.
    Process p = new ProcessBuilder("openssl", "enc", "-aes-256-cbc", "-md", "md5", "-nosalt", "-pass", "pass:s3cret").start();
    p.getOutputStream().write(secret);
    p.getOutputStream().close();
    byte[] encrypted = p.getInputStream().readAllBytes();
    assertEquals(0, p.waitFor());
    // The decoded key value is the secret read as an unsigned big-endian number.
    assertEquals(new BigInteger(1, secret), new PrivateKeyDecoder(blob("aes256-cbc", encrypted), "s3cret").getKeyValue());
    // A wrong pass phrase is detected and fails with code 280.
    KeyDecodeException e = assertThrows(KeyDecodeException.class, () -> new PrivateKeyDecoder(blob("aes256-cbc", encrypted), "wrong"));
    assertEquals(280, e.getCode());
    // With cipher none the value is read as is: 0x00 0xFF 0x01 gives 0xFF * 256 + 1 = 65281.
    assertEquals(BigInteger.valueOf(65281), new PrivateKeyDecoder(blob("none", new byte[] {0, (byte) 0xFF, 1}), "").getKeyValue());
    // The full blob is 10 + 7 + 8 + 7 = 32 bytes, so cutting it to 30 drops the last two value
    // bytes and decoding fails.
    byte[] cut = Arrays.copyOf(blob("none", new byte[] {1, 2, 3}), 30);
    assertEquals(280, assertThrows(KeyDecodeException.class, () -> new PrivateKeyDecoder(cut, "")).getCode());
  }

  /** A packet's body: the bytes after its (old or new format) header. */
  static byte[] body(byte[] packet) {
    // Bit 0x40 marks a new-format header: a first length byte under 192 is a one-byte length
    // (header 2), one under 224 starts a two-byte length (header 3), and any other is taken as the
    // 0xFF marker with a four-byte length (header 6).
    int b = packet[0] & 0xFF;
    int start;
    if ((b & 0x40) != 0) {
      int l = packet[1] & 0xFF;
      start = l < 192 ? 2 : l < 224 ? 3 : 6;
    } else {
      // Old format: the low two bits choose 1, 2 or 4 length bytes after the tag byte, so 0x89,
      // with bits 01, starts its body at 1 + 2 = 3.
      start = 1 + new int[] {1, 2, 4}[b & 3];
    }
    return Arrays.copyOfRange(packet, start, packet.length);
  }

  @Test
  void revocationSignaturesVerifyAndForgeriesAreRefused() throws Exception {
    // The FIPS provider is passed only to the PGP content signer.
    BouncyCastleFipsProvider provider = new BouncyCastleFipsProvider();
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    PGPKeyPair own = new JcaPGPKeyPair(PGPPublicKey.RSA_GENERAL, generator.generateKeyPair(), new Date());
    PGPKeyPair other = new JcaPGPKeyPair(PGPPublicKey.RSA_GENERAL, generator.generateKeyPair(), new Date());
    PGPSignatureGenerator signatures = new PGPSignatureGenerator(
        new JcaPGPContentSignerBuilder(PGPPublicKey.RSA_GENERAL, HashAlgorithmTags.SHA256).setProvider(provider));
    // A key revocation signature that the key makes over itself.
    signatures.init(PGPSignature.KEY_REVOCATION, own.getPrivateKey());
    PGPSignature revocation = signatures.generateCertification(own.getPublicKey());

    KeyPacket ownKey = new KeyPacket();
    // The packets take their contents without the packet header, so the public key comes from
    // getEncodedContents and the signature is stripped with body.
    byte[] ownBody = own.getPublicKey().getPublicKeyPacket().getEncodedContents();
    ownKey.setData(ownBody, ownBody.length);
    KeyPacket otherKey = new KeyPacket();
    byte[] otherBody = other.getPublicKey().getPublicKeyPacket().getEncodedContents();
    otherKey.setData(otherBody, otherBody.length);
    SignaturePacket signature = new SignaturePacket();
    byte[] sigBody = body(revocation.getEncoded());
    signature.setData(sigBody, sigBody.length);

    RevocableKeyPacket packet = new RevocableKeyPacket();
    packet.assignKeys(ownKey, signature);
    // Assigning a key with a revocation signature marks it revoked, and the key ID reads as 16
    // upper-case hex digits.
    assertTrue(packet.isRevoked());
    assertEquals(String.format("%016X", own.getPublicKey().getKeyID()), packet.getKeyId());
    // Verifying with the other key leaves status 0; with the signing key the status becomes 2.
    packet.verifyRevocation(otherKey);
    assertEquals(0, packet.getRevocationStatus());
    packet.verifyRevocation(ownKey);
    assertEquals(2, packet.getRevocationStatus());

    byte[] forged = sigBody.clone();
    // Flips one bit near the end of the body, inside the signature value, so verifying with the
    // right key throws code 119 instead of setting a status.
    forged[forged.length - 5] ^= 1;
    SignaturePacket forgedSignature = new SignaturePacket();
    forgedSignature.setData(forged, forged.length);
    RevocableKeyPacket forgedPacket = new RevocableKeyPacket();
    forgedPacket.assignKeys(ownKey, forgedSignature);
    KeyValidationException e = assertThrows(KeyValidationException.class, () -> forgedPacket.verifyRevocation(ownKey));
    assertEquals(119, e.getCode());
    RevocableKeyPacket unsigned = new RevocableKeyPacket();
    // With no keys assigned, verification gives status 4 without throwing.
    unsigned.verifyRevocation(ownKey);
    assertEquals(4, unsigned.getRevocationStatus());
  }

  @Test
  void twoPartCodecsEncodeAndResumeDecoding() throws Exception {
    // Both codec classes must encode the same parts to the same DER; decoding uses TwoPartCodec in
    // both passes.
    for (Asn1Object codec : new Asn1Object[] {new TwoPartCodec(), new TwoPartCodecAlt()}) {
      Asn1Component first = codec instanceof TwoPartCodec ? ((TwoPartCodec) codec).first : ((TwoPartCodecAlt) codec).first;
      Asn1Component second = codec instanceof TwoPartCodec ? ((TwoPartCodec) codec).second : ((TwoPartCodecAlt) codec).second;
      // An INTEGER 5 (tag 2) and an OCTET STRING "hi" (tag 4) make a 9-byte SEQUENCE: tag, length
      // 7, then 3 + 4 bytes of elements.
      first.setValue(2, new byte[] {5});
      second.setValue(4, "hi".getBytes(StandardCharsets.US_ASCII));
      DerOutputStream out = new DerOutputStream();
      codec.encode(out);
      byte[] der = out.toByteArray();
      assertEquals("300702010504026869", hex(der));
      ASN1Sequence seq = (ASN1Sequence) ASN1Primitive.fromByteArray(der);
      assertEquals(2, seq.size());

      TwoPartCodec decoded = new TwoPartCodec();
      // With only 5 of the 9 bytes, decoding consumes nothing and the codec stays incomplete;
      // given all the bytes it returns 9 and completes.
      assertEquals(0, decoded.decodeElement(Arrays.copyOf(der, 5), 0));
      assertFalse(decoded.isComplete());
      assertEquals(9, decoded.decodeElement(der, 0));
      assertTrue(decoded.isComplete());
      assertArrayEquals("hi".getBytes(StandardCharsets.US_ASCII), decoded.second.getValue());
    }
    // Rejected input: the first starts with tag 0x31 instead of 0x30, and the second has an outer
    // length of 6 that its 7 bytes of elements overrun.
    assertThrows(CryptoException.class, () -> new TwoPartCodec().decodeElement(hex("3106020105040268"), 0));
    assertThrows(CryptoException.class, () -> new TwoPartCodec().decodeElement(hex("3006020105040268690000"), 0));
  }

  @Test
  void signerInfoCodecRoundTripsAndMatchesBouncyCastle() throws Exception {
    // 0x2b = 43 content bytes plus the 2-byte header make 45, which decode returns; the empty a000
    // element is what makes flagOneCodec present.
    String der = "302b020101800401020304300b0609608648016503040201a000300d06092a864886f70d01010b05000402aabb";
    TaggedStructCodec codec = new TaggedStructCodec();
    assertEquals(der.length() / 2, codec.decode(hex(der), 0));
    assertTrue(codec.complete);
    assertTrue(codec.flagOneCodec.isPresent());
    assertFalse(codec.flagTwoCodec.isPresent());
    assertArrayEquals(hex("aabb"), codec.footerCodec.getValue());
    OutputBuffer out = new OutputBuffer();
    codec.encode(out);
    // Encoding reproduces the input exactly, and BouncyCastle reads it as a SignerInfo whose
    // digest algorithm is the SHA-256 OID.
    assertEquals(der, hex(out.toByteArray()));
    SignerInfo info = SignerInfo.getInstance(ASN1Primitive.fromByteArray(out.toByteArray()));
    assertEquals("2.16.840.1.101.3.4.2.1", info.getDigestAlgorithm().getAlgorithm().getId());

    // Appends an empty a1 element and raises the outer length from 0x2b to 0x2d, which makes
    // flagTwoCodec present.
    String withUnsigned = "302d" + der.substring(4) + "a100";
    TaggedStructCodec second = new TaggedStructCodec();
    second.decode(hex(withUnsigned), 0);
    assertTrue(second.flagTwoCodec.isPresent());

    DelegatingCodec delegating = new DelegatingCodec();
    // A 4-byte octet string is decoded whole, and encoding gives the same bytes back.
    assertEquals(4, delegating.decode(hex("0402aabb"), 0));
    assertTrue(delegating.complete);
    assertEquals(4, delegating.decode(hex("0402aabb"), 4));
    OutputBuffer again = new OutputBuffer();
    delegating.encode(again);
    assertEquals("0402aabb", hex(again.toByteArray()));
  }

  @Test
  void chainedCodecIsAnAlgorithmIdentifier() throws Exception {
    // first holds the algorithm OID (tag 6) and second an optional parameter; while second is
    // unset, only the OID is encoded.
    ChainedCodec codec = new ChainedCodec();
    codec.first.setValue(6, hex("2a864886f70d01010b"));
    EncodeBuffer out = new EncodeBuffer();
    codec.encode(out);
    assertEquals("300b06092a864886f70d01010b", hex(out.toByteArray()));
    // Setting second to an empty NULL (tag 5) adds 05 00 and raises the length from 0x0b to 0x0d.
    codec.second.setValue(5, new byte[0]);
    out = new EncodeBuffer();
    codec.encode(out);
    byte[] withNull = out.toByteArray();
    assertEquals("300d06092a864886f70d01010b0500", hex(withNull));
    assertEquals("1.2.840.113549.1.1.11", AlgorithmIdentifier.getInstance(ASN1Primitive.fromByteArray(withNull)).getAlgorithm().getId());

    ChainedCodec decoded = new ChainedCodec();
    // Seven of the 15 bytes consume nothing; the whole input returns 15 and records tag 5 for
    // second.
    assertEquals(0, decoded.decode(Arrays.copyOf(withNull, 7), 0));
    assertEquals(15, decoded.decode(withNull, 0));
    assertTrue(decoded.complete);
    assertEquals(5, decoded.second.getTag());
    // Without the NULL the codec still completes, since second is optional.
    ChainedCodec absent = new ChainedCodec();
    absent.decode(hex("300b06092a864886f70d01010b"), 0);
    assertTrue(absent.complete);
  }

  @Test
  void encodedBlockAndTypeDescriptor() throws Exception {
    EncodedBlock block = new EncodedBlock();
    block.id = 1;
    block.payload = new byte[] {(byte) 0xAA};
    block.flags = 2;
    block.trailer = new byte[] {1, 2};
    // Expected layout, all ints big-endian: id, payload length, payload, flags, a zero int,
    // trailer length, trailer.
    ByteArrayOutputStream expected = new ByteArrayOutputStream();
    DataOutputStream data = new DataOutputStream(expected);
    data.writeInt(1);
    data.writeInt(1);
    data.write(0xAA);
    data.writeInt(2);
    data.writeInt(0);
    data.writeInt(2);
    data.write(new byte[] {1, 2});
    assertArrayEquals(expected.toByteArray(), block.toBytes());
    // FixedTypeDescriptor reports type 17.
    assertEquals(17, new FixedTypeDescriptor().getType());
  }
}
