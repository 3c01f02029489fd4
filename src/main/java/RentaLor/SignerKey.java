/*
 * Builds a verification key from JSON Web Key text. kty picks the branch; each branch turns
 * base64url fields into a secret or public key and stores it through set. getKeys later returns
 * whichever key is held. Store types other than 19 are refused, and failures surface as
 * EapException code 202.
 */
package RentaLor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.EdECPoint;
import java.security.spec.EdECPublicKeySpec;
import java.security.spec.NamedParameterSpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * A key that verifies signatures, read from a key store; store type 19 is a JSON Web Key (RSA, EC
 * P-256/384/521, Ed25519 or oct).
 */
public class SignerKey extends JwtKey {
  public SignerKey() {
  }

  public SignerKey(int storeType, String store, String password, String subject) {
    if (storeType != 19) {
      throw new EapException(202, "Unsupported key store type: " + storeType + ".");
    }
    try {
      JsonNode jwk = new ObjectMapper().readTree(store);
      String kty = jwk.path("kty").asText();
      if (kty.equals("oct")) {
        set(JwsProcessor.decode(jwk.path("k").asText()), null, null);
      } else if (kty.equals("RSA")) {
        set(null, KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(number(jwk, "n"), number(jwk, "e"))), null);
      } else if (kty.equals("EC")) {
        AlgorithmParameters params = AlgorithmParameters.getInstance("EC");
        // The curve name becomes the JDK name by dropping its first two characters, so "P-256"
        // gives "secp256r1".
        params.init(new ECGenParameterSpec("secp" + jwk.path("crv").asText().substring(2) + "r1"));
        ECPoint w = new ECPoint(number(jwk, "x"), number(jwk, "y"));
        set(null, KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(w, params.getParameterSpec(ECParameterSpec.class))),
            null);
      } else if (kty.equals("OKP")) {
        byte[] x = JwsProcessor.decode(jwk.path("x").asText());
        // The encoded key is little-endian, and the top bit of its last byte tells whether x is
        // odd. That bit is read and cleared, then the bytes are reversed into big-endian order for
        // y.
        boolean odd = (x[x.length - 1] & 0x80) != 0;
        x[x.length - 1] &= 0x7F;
        byte[] y = new byte[x.length];
        for (int i = 0; i < x.length; i++) {
          y[i] = x[x.length - 1 - i];
        }
        set(null, KeyFactory.getInstance("EdDSA").generatePublic(new EdECPublicKeySpec(new NamedParameterSpec(jwk.path("crv").asText()),
            new EdECPoint(odd, new BigInteger(1, y)))), null);
      } else {
        throw new EapException(202, "Unsupported key type: " + kty + ".");
      }
    } catch (EapException e) {
      // Rethrown as is, so the specific messages above are not rewrapped as invalid JSON.
      throw e;
    } catch (Exception e) {
      // Any other failure, such as malformed JSON or an unknown curve, becomes code 202.
      throw new EapException(202, "Invalid JSON Web Key: " + StringUtils.getMessage(e));
    }
  }

  private static BigInteger number(JsonNode jwk, String name) {
    // Signum 1 reads the bytes as unsigned, so a leading byte of 0x80 or more stays positive.
    return new BigInteger(1, JwsProcessor.decode(jwk.path(name).asText()));
  }

  /** The keys held: none, or the one key. */
  public Object[] getKeys() {
    // A secret takes precedence over a public key.
    Object key = getSecret() != null ? getSecret() : getPublicKey();
    return key == null ? new Object[0] : new Object[] {key};
  }
}
