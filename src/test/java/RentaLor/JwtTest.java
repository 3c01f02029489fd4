/*
 * Checks JwtProcessor tokens against the Nimbus JOSE library in both directions: Nimbus verifies
 * or decrypts the tokens JwtProcessor signs or encrypts, and JwtProcessor reads back the tokens
 * Nimbus makes. Algorithms are chosen by integer codes, and each case pairs a code with a JwtKey
 * and the Nimbus object for the same key. Tampered signatures, wrong keys, expired claims and
 * empty input are checked through TokenException codes. The last test runs shell commands and an
 * interactive session through TokenWrapper and checks the messages and events its listener
 * receives.
 */
package RentaLor;

import static org.junit.jupiter.api.Assertions.*;

import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.AESDecrypter;
import com.nimbusds.jose.crypto.AESEncrypter;
import com.nimbusds.jose.crypto.ECDHDecrypter;
import com.nimbusds.jose.crypto.ECDHEncrypter;
import com.nimbusds.jose.crypto.ECDSAVerifier;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jose.crypto.MACVerifier;
import com.nimbusds.jose.crypto.PasswordBasedEncrypter;
import com.nimbusds.jose.crypto.RSADecrypter;
import com.nimbusds.jose.crypto.RSAEncrypter;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jwt.SignedJWT;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class JwtTest {
  /**
   * A 48-byte HMAC secret used both by JwtProcessor and by the Nimbus MAC objects.
   */
  static final byte[] SECRET = "0123456789abcdef0123456789abcdef0123456789abcdef".getBytes();

  /**
   * An Integer size is a key length in bits, a String is an EC curve name, and null keeps the
   * generator's defaults, as used for Ed25519.
   */
  static KeyPair pair(String algorithm, Object size) throws Exception {
    KeyPairGenerator g = KeyPairGenerator.getInstance(algorithm);
    if (size instanceof Integer) {
      g.initialize((Integer) size);
    } else if (size != null) {
      g.initialize(new ECGenParameterSpec((String) size));
    }
    return g.generateKeyPair();
  }

  /**
   * The audience "a; b" is split into two values, and addAudience here adds a role claim with the
   * value admin, which Nimbus reads back as a string claim. Expiration is one minute from now, in
   * seconds.
   */
  static JwtProcessor claims() {
    JwtProcessor jwt = new JwtProcessor(null, null);
    jwt.setIssuer("me");
    jwt.setSubject("u1");
    jwt.setAudience("a; b");
    jwt.setExpiration(String.valueOf(System.currentTimeMillis() / 1000 + 60));
    jwt.addAudience("role", "admin", 2);
    return jwt;
  }

  @Test
  void signedTokensVerifyHereAndInAnIndependentLibrary() throws Exception {
    KeyPair rsa = pair("RSA", 2048);
    KeyPair ec = pair("EC", "secp256r1");
    // Each row holds an algorithm code, the JwtKey used to sign and verify, and the Nimbus
    // verifier for the same key; codes 3 and 9 both use the RSA pair.
    Object[][] cases = {{0, new JwtKey(SECRET), new MACVerifier(SECRET)},
        {3, new JwtKey(rsa.getPublic(), rsa.getPrivate()), new RSASSAVerifier((RSAPublicKey) rsa.getPublic())},
        {9, new JwtKey(rsa.getPublic(), rsa.getPrivate()), new RSASSAVerifier((RSAPublicKey) rsa.getPublic())},
        {6, new JwtKey(ec.getPublic(), ec.getPrivate()), new ECDSAVerifier((ECPublicKey) ec.getPublic())}};
    for (Object[] c : cases) {
      JwtProcessor jwt = claims();
      jwt.setSigningAlgorithm((Integer) c[0]);
      jwt.setSigningKey((JwtKey) c[1]);
      jwt.encodeSigned();
      String token = jwt.getEncodedPayload();
      SignedJWT parsed = SignedJWT.parse(token);
      assertTrue(parsed.verify((com.nimbusds.jose.JWSVerifier) c[2]), token);
      assertEquals(List.of("a", "b"), parsed.getJWTClaimsSet().getAudience());
      assertEquals("admin", parsed.getJWTClaimsSet().getStringClaim("role"));

      JwtProcessor reader = new JwtProcessor(null, null);
      // Here the token is passed in through config InputMessage; the tampered case below uses
      // setEncodedPayload.
      reader.config("InputMessage=" + token);
      reader.setVerifyingKey((JwtKey) c[1]);
      reader.decodeSignedClaims();
      assertEquals("me", reader.getIssuer());
      // The audience list reads back joined by ; without the space given when it was set.
      assertEquals("a;b", reader.getAudience());

      // Swaps the next-to-last character of the signature between A and B and keeps the last one,
      // since the final Base64url character can carry unused bits and changing it might leave the
      // decoded signature unchanged.
      char last = token.charAt(token.length() - 2);
      String tampered = token.substring(0, token.length() - 2) + (last == 'A' ? 'B' : 'A') + token.charAt(token.length() - 1);
      JwtProcessor forged = new JwtProcessor(null, null);
      forged.setEncodedPayload(tampered);
      forged.setVerifyingKey((JwtKey) c[1]);
      // A signature that does not verify gives code 304.
      assertEquals(304, assertThrows(TokenException.class, forged::decodeSignedClaims).getCode());
    }

    KeyPair ed = pair("Ed25519", null);
    JwtProcessor jwt = claims();
    jwt.setSigningAlgorithm(12);
    jwt.setSigningKey(new JwtKey(ed.getPublic(), ed.getPrivate()));
    // Although encodeUnsigned is called, algorithm 12 with an Ed25519 key yields a third part that
    // the JDK verifies as an Ed25519 signature over header.payload.
    jwt.encodeUnsigned();
    String[] parts = jwt.getEncodedPayload().split("\\.");
    java.security.Signature s = java.security.Signature.getInstance("Ed25519");
    s.initVerify(ed.getPublic());
    s.update((parts[0] + "." + parts[1]).getBytes());
    assertTrue(s.verify(java.util.Base64.getUrlDecoder().decode(parts[2])));
  }

  @Test
  void claimsAreReadWithEventsAndTimeIsChecked() throws Exception {
    // The expiry is ten seconds in the past and nbf is 1, so the token is already expired when it
    // is read.
    JWSObject jws = new JWSObject(new JWSHeader(JWSAlgorithm.HS256),
        new Payload("{\"iss\":\"them\",\"aud\":\"x\",\"n\":5,\"nbf\":1,\"exp\":" + (System.currentTimeMillis() / 1000 - 10) + "}"));
    jws.sign(new MACSigner(SECRET));
    List<String> events = new ArrayList<>();
    JwtProcessor reader = new JwtProcessor(new JwtListener() {
      public void onLog(int level, String message) {}

      public void onClaim(String name, String value, int type) {
        events.add(name + "=" + value + ":" + type);
      }
    }, null);
    reader.setEncodedPayload(jws.serialize());
    // decodeClaims reads claims without a key and fires onClaim for each claim in payload order;
    // the strings report type 2 and the number type 3.
    reader.decodeClaims();
    assertEquals("them", reader.getIssuer());
    assertEquals(List.of("iss=them:2", "aud=x:2", "n=5:3"), events.subList(0, 3));
    // The claim list starts with the header's algorithm, ahead of the payload claims.
    assertEquals("HS256", ((ClaimPair) reader.getClaimList().get(0)).getValue());
    // With time checking on, the expired token fails with 303 even though its signature is good.
    reader.config("ValidateClaimTime=true");
    reader.setVerifyingKey(new JwtKey(SECRET));
    assertEquals(303, assertThrows(TokenException.class, reader::decodeSignedClaims).getCode());
    JWSObject timeless = new JWSObject(new JWSHeader(JWSAlgorithm.HS256), new Payload("{\"iss\":\"us\"}"));
    timeless.sign(new MACSigner(SECRET));
    reader.setEncodedPayload(timeless.serialize());
    reader.decodeSignedClaims();
    // A token without exp passes the time check, and its expiration reads as an empty string.
    assertEquals("", reader.getExpiration());
    JwtProcessor empty = new JwtProcessor(null, null);
    // Decoding with no token set fails with 301.
    assertEquals(301, assertThrows(TokenException.class, empty::decodeClaims).getCode());
  }

  @Test
  void encryptedTokensRoundTripWithAnIndependentLibrary() throws Exception {
    KeyPair rsa = pair("RSA", 2048);
    KeyPair ec = pair("EC", "secp256r1");
    byte[] aes = new byte[16];
    // Each row holds the key management code, the content encryption code, the JwtKey, the Nimbus
    // decrypter and encrypter for that key, and the Nimbus algorithm and method for the token
    // Nimbus makes.
    Object[][] cases = {
        {2, 5, new JwtKey(rsa.getPublic(), rsa.getPrivate()), new RSADecrypter((RSAPrivateKey) rsa.getPrivate()),
            new RSAEncrypter((RSAPublicKey) rsa.getPublic()), JWEAlgorithm.RSA_OAEP_256, EncryptionMethod.A256GCM},
        {3, 0, new JwtKey(aes), new AESDecrypter(aes), new AESEncrypter(aes), JWEAlgorithm.A128KW, EncryptionMethod.A128CBC_HS256},
        {7, 3, new JwtKey(ec.getPublic(), ec.getPrivate()), new ECDHDecrypter((ECPrivateKey) ec.getPrivate()),
            new ECDHEncrypter((ECPublicKey) ec.getPublic()), JWEAlgorithm.ECDH_ES, EncryptionMethod.A128GCM},
        {14, 2, new JwtKey("pass phrase"), new com.nimbusds.jose.crypto.PasswordBasedDecrypter("pass phrase"),
            new PasswordBasedEncrypter("pass phrase", 16, 1000), JWEAlgorithm.PBES2_HS256_A128KW, EncryptionMethod.A256CBC_HS512}};
    for (Object[] c : cases) {
      JwtProcessor jwt = claims();
      jwt.setKeyManagementAlgorithm((Integer) c[0]);
      jwt.setContentEncryptionAlgorithm((Integer) c[1]);
      jwt.setEncryptionKey((JwtKey) c[2]);
      // DEF compresses the payload, which Nimbus inflates after decrypting.
      jwt.setCompressionAlgorithm("DEF");
      jwt.encodeEncrypted();
      JWEObject theirs = JWEObject.parse(jwt.getEncodedPayload());
      theirs.decrypt((com.nimbusds.jose.JWEDecrypter) c[3]);
      // c[5] is passed as the failure message so a failure names its case.
      assertEquals("me", theirs.getPayload().toJSONObject().get("iss"), c[5].toString());

      JWEObject made = new JWEObject(new JWEHeader((JWEAlgorithm) c[5], (EncryptionMethod) c[6]), new Payload("{\"sub\":\"them\"}"));
      made.encrypt((com.nimbusds.jose.JWEEncrypter) c[4]);
      JwtProcessor reader = new JwtProcessor(null, null);
      reader.setEncodedPayload(made.serialize());
      // The decryption key is set through setSigningKey.
      reader.setSigningKey((JwtKey) c[2]);
      reader.decodeEncryptedClaims();
      assertEquals("them", reader.getSubject(), c[5].toString());
      // config with only a name returns that setting's value, here whether the last token read was
      // encrypted.
      assertEquals("true", reader.config("IsEncrypted"));

      JwtProcessor wrong = new JwtProcessor(null, null);
      wrong.setEncodedPayload(made.serialize());
      // The password case gets another pass phrase and the other cases a 32-byte key that does not
      // match; each fails with 304.
      wrong.setSigningKey(c[0].equals(14) ? new JwtKey("other") : new JwtKey(new byte[32]));
      assertEquals(304, assertThrows(TokenException.class, wrong::decodeEncryptedClaims).getCode(), c[5].toString());
    }
  }

  @Test
  void tokenWrapperRunsCommandsAndSessions(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    List<String> received = new ArrayList<>();
    TokenWrapper wrapper = new TokenWrapper(new EngineListener() {
      public void onMessage(int level, String message) {
        received.add(message);
      }

      public void onEvent(int severity, String description, String logName, int timestamp, int messageId, int size,
          String version, boolean simulated) {
        received.add("event " + severity + ": " + description);
      }
    });
    // The default timeout is 60.
    assertEquals(60, wrapper.getTimeout());
    wrapper.setDirectory(dir.toString());
    // pwd -P prints the physical path, so it is compared with toRealPath, which resolves any
    // symbolic links in the temporary directory's path.
    assertEquals("hello\n" + dir.toRealPath() + "\n", wrapper.runCommand("echo hello; pwd -P"));
    // Each output line arrives as its own message, followed by an event with the exit code.
    assertEquals(List.of("hello", dir.toRealPath().toString(), "event 0: Command ended with exit code 0."), received);
    assertEquals("Exited 0", wrapper.getStatus());
    // A nonzero exit, a negative timeout and a missing directory each throw
    // EngineRuntimeException.
    assertThrows(EngineRuntimeException.class, () -> wrapper.runCommand("exit 3"));
    assertThrows(EngineRuntimeException.class, () -> wrapper.setTimeout(-1));
    assertThrows(EngineRuntimeException.class, () -> wrapper.setDirectory(dir.resolve("missing").toString()));

    received.clear();
    wrapper.setMode(1);
    wrapper.start();
    assertTrue(wrapper.isActive());
    // The peer cannot be changed while a session is active.
    assertThrows(EngineRuntimeException.class, () -> wrapper.setPeerName("bash"));
    wrapper.submit("echo one");
    wrapper.submit("echo two");
    // reset ends the session; the output of the two submitted lines arrives as one message between
    // the start and end events.
    wrapper.reset();
    assertFalse(wrapper.isActive());
    assertEquals(List.of("event 0: Session started.", "one\ntwo", "event 0: Session ended with exit code 0."), received);
    wrapper.dispose();
  }
}
