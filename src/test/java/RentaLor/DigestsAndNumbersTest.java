/*
 * Checks two digest calculators and a big-number arithmetic class against the JDK, then checks the
 * key derivation functions against fixed output and under FIPS mode. Digests are compared with
 * MessageDigest, including input split across transformBlock and transformFinalBlock calls or
 * continued in a clone. BigNumber results are turned back into BigInteger with value and compared
 * with BigInteger arithmetic on random operands from a fixed seed, so any failure repeats. The
 * FIPS test switches a process-wide setting and turns it off again in a finally block, so later
 * tests start with it off.
 */
package RentaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Random;
import org.junit.jupiter.api.Test;

class DigestsAndNumbersTest {
  static String hex(byte[] b) {
    return HexFormat.of().formatHex(b);
  }

  @Test
  void digestsMatchMessageDigest() throws Exception {
    byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
    // The algorithm name is given in lower case and still accepted, while an unknown name fails in
    // the constructor.
    MessageDigestCalculator sha = new MessageDigestCalculator("sha-256", null);
    assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", hex(sha.computeHash(abc)));
    // A second computeHash on the same object gives the same digest, so each call starts from a
    // fresh state.
    assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", hex(sha.computeHash(abc)));
    // Feeds two bytes with a null output buffer, then the last byte; getHash then returns the
    // digest of all three, equal to one-shot MessageDigest.
    sha.transformBlock(abc, 0, 2, null, 0);
    sha.transformFinalBlock(abc, 2, 1);
    assertEquals(hex(MessageDigest.getInstance("SHA-256").digest(abc)), hex(sha.getHash()));
    assertThrows(HashException.class, () -> new MessageDigestCalculator("NOPE", null));

    Settings sha3 = new Settings();
    assertEquals("e642824c3f8cf24ad09234ee7d3c766fc9a3a5168d0c94ad73b46fdf", hex(sha3.computeHash(abc)));
    sha3.transformBlock(abc, 0, 1, null, 0);
    // The clone carries the state after 'a', so the two finish independently: the clone fed "bc"
    // gives the digest of "abc", and the original fed nothing gives the SHA3-224 digest of "a".
    Settings copy = (Settings) sha3.clone();
    copy.transformFinalBlock(abc, 1, 2);
    assertEquals("e642824c3f8cf24ad09234ee7d3c766fc9a3a5168d0c94ad73b46fdf", hex(copy.getHash()));
    sha3.transformFinalBlock(new byte[0], 0, 0);
    assertEquals(hex(MessageDigest.getInstance("SHA3-224").digest(new byte[] {'a'})), hex(sha3.getHash()));
  }

  /**
   * Builds a BigNumber from the magnitude's big-endian bytes and takes the sign from signum, so
   * zero is marked positive.
   */
  static BigNumber big(BigInteger v) throws Exception {
    BigNumber x = new BigNumber(0);
    BigNumber.fromBytes(v.abs().toByteArray(), x);
    BigNumber.trimLength(x);
    x.positive = v.signum() >= 0;
    return x;
  }

  /**
   * Rebuilds the value from 32-bit words, most significant first from digits[size-1] down to
   * digits[0]; the mask reads each int as unsigned, so a word of 0xFFFFFFFF adds 4294967295, not
   * -1.
   */
  static BigInteger value(BigNumber x) {
    BigInteger v = BigInteger.ZERO;
    for (int i = x.size - 1; i >= 0; i--) {
      v = v.shiftLeft(32).or(BigInteger.valueOf(x.digits[i] & 0xFFFFFFFFL));
    }
    return x.positive ? v : v.negate();
  }

  @Test
  void bigNumbersMatchBigInteger() throws Exception {
    Random random = new Random(7);
    for (int i = 0; i < 50; i++) {
      // One is added to b so the divisor is never zero; m gets bit 0 set so it is odd and bit 40
      // set so it is at least 2^40.
      BigInteger a = new BigInteger(64 + random.nextInt(900), random);
      BigInteger b = new BigInteger(32 + random.nextInt(500), random).add(BigInteger.ONE);
      BigInteger m = new BigInteger(64 + random.nextInt(1000), random).setBit(0).setBit(40);
      BigNumber r = new BigNumber(0);
      BigNumber.add(big(a), big(b), r);
      assertEquals(a.add(b), value(r));
      // b - a can be negative, which checks the sign of the result.
      BigNumber.subtract(big(b), big(a), r);
      assertEquals(b.subtract(a), value(r));
      BigNumber.multiply(big(a), big(b), r);
      assertEquals(a.multiply(b), value(r));
      // The third argument receives the remainder; with both operands non-negative it equals
      // a.mod(b).
      BigNumber.divide(big(a), big(b), r);
      assertEquals(a.mod(b), value(r));
      BigNumber.modPow(big(a), big(b), big(m), r);
      assertEquals(a.modPow(b, m), value(r));
    }
    BigNumber g = new BigNumber(0);
    BigNumber s = new BigNumber(0);
    // 17 * 2753 = 46801 = 15 * 3120 + 1, so the gcd in g is 1 and s is the inverse of 17 modulo
    // 3120.
    BigNumber.modInverse(big(BigInteger.valueOf(17)), big(BigInteger.valueOf(3120)), g, s);
    assertEquals(BigInteger.ONE, value(g));
    assertEquals(BigInteger.valueOf(2753), value(s));
    BigNumber r = new BigNumber(0);
    BigNumber.modPow(big(BigInteger.valueOf(65)), big(BigInteger.valueOf(17)), big(BigInteger.valueOf(3233)), r);
    assertEquals(2790, value(r).intValue());
    // An exponent of zero gives 1.
    BigNumber.modPow(big(BigInteger.valueOf(65)), new BigNumber(0), big(BigInteger.valueOf(3233)), r);
    assertEquals(BigInteger.ONE, value(r));
    BigNumber x = big(BigInteger.valueOf(-5));
    // The output is the same object as the first input; the sum of two negatives stays negative.
    BigNumber.add(x, big(BigInteger.valueOf(-3)), x);
    assertEquals(BigInteger.valueOf(-8), value(x));
    // Words from low to high are 0xFFFFFFFF, 3, 0xA; adding 1 makes the low word 0 and carries
    // into the next, giving 0, 4, 0xA.
    BigInteger carry = new BigInteger("0000000a00000003ffffffff", 16);
    BigNumber.addInt(big(carry), 1, r);
    assertEquals(carry.add(BigInteger.ONE), value(r));
    assertThrows(BigNumberException.class, () -> BigNumber.divide(big(BigInteger.TEN), new BigNumber(0), new BigNumber(0)));
    BigNumber negative = big(BigInteger.valueOf(-7));
    // The output object starts negative, yet 100 mod 7 = 2 comes out positive, so divide sets the
    // output's sign instead of keeping it.
    BigNumber.divide(big(BigInteger.valueOf(100)), big(BigInteger.valueOf(7)), negative);
    assertEquals(BigInteger.TWO, value(negative));
    BigNumber one = big(BigInteger.ONE);
    // Shifting 1 right by one bit leaves zero, whose bit length is 0.
    BigNumber.shiftRight(one, 1);
    assertEquals(0, BigNumber.bitLength(one));
  }

  /** The TLS 1.2 PRF (SHA-256) test vector. */
  @Test
  void tlsPrfMatchesTheVectorWithAndWithoutFips() throws Exception {
    byte[] secret = HexFormat.of().parseHex("9b63232436de25e783fae7d5b7c17e88");
    // Label and seed are joined through ISO-8859-1, which maps each byte to one char and back
    // unchanged, so the seed bytes survive the string concatenation.
    byte[] seed = ("test label" + new String(HexFormat.of().parseHex("a0ba9f936cda311827a6f796ffd5198c"), StandardCharsets.ISO_8859_1))
        .getBytes(StandardCharsets.ISO_8859_1);
    String expected = "e3f229ba727be17b8d122620557cd453c2aab21d07c3d495329b52d4e61edb5a6b301791e90d35c9c9a46b4e14baf9af0fa022f7077def17abfd3797c0564bab4fbc91666e9def9b97fce34f796789baa48082d122ee42c5a72e5a5110fff70187347b66";
    assertEquals(expected, hex(KeyDerivation.prfSha256(secret, seed, 100)));
    // Outputs taken without FIPS mode, kept to compare with the same calls once it is on.
    byte[] tls10 = KeyDerivation.prfSplitMd5Sha1(secret, seed, 40);
    byte[] sha384 = KeyDerivation.prfSha384(secret, seed, 60);
    byte[] legacy = KeyDerivation.prfLegacy(secret, seed, 48);
    // The first 16 bytes of prfLegacy are MD5(secret + SHA-1("A" + secret + seed)), rebuilt here
    // step by step.
    MessageDigest md5 = MessageDigest.getInstance("MD5");
    MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
    sha1.update("A".getBytes(StandardCharsets.US_ASCII));
    sha1.update(secret);
    md5.update(secret);
    md5.update(sha1.digest(seed));
    assertEquals(hex(md5.digest()), hex(legacy).substring(0, 32));
    // Asking for 20 bytes gives the first 20 bytes (40 hex digits) of the 48-byte output, so a
    // shorter request is a prefix of a longer one.
    assertEquals(hex(legacy).substring(0, 40), hex(KeyDerivation.prfLegacy(secret, seed, 20)));

    // FIPS mode leaves the output of the other three functions unchanged but makes prfLegacy
    // throw.
    SuccessFactorsConfig.enableFipsCompliance();
    try {
      assertEquals(expected, hex(KeyDerivation.prfSha256(secret, seed, 100)));
      assertEquals(hex(tls10), hex(KeyDerivation.prfSplitMd5Sha1(secret, seed, 40)));
      assertEquals(hex(sha384), hex(KeyDerivation.prfSha384(secret, seed, 60)));
      assertThrows(UnsupportedAlgorithmException.class, () -> KeyDerivation.prfLegacy(secret, seed, 48));
    } finally {
      // Turns the process-wide FIPS flag off even when an assertion fails, so other tests are not
      // affected.
      new CryptoSettings().setConfig("UseFIPSCompliantAPI=false");
    }
  }
}
