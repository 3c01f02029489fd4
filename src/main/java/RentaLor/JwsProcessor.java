package RentaLor;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import javax.crypto.Mac;

/**
 * Signs and verifies JSON Web Signatures (RFC 7515, compact form). Algorithms by number: 0-2
 * HS256/384/512, 3-5 RS256/384/512, 6-8 ES256/384/512, 9-11 PS256/384/512, 12 EdDSA. Added
 * claims go into the protected header; after verify or decode the header's members are the
 * claims and the payload is the output. A signature that does not verify gives error 304.
 */
public class JwsProcessor extends JoseProcessor {
  static final String[] ALGORITHMS = {"HS256", "HS384", "HS512", "RS256", "RS384", "RS512", "ES256", "ES384", "ES512", "PS256",
      "PS384", "PS512", "EdDSA"};
  private int algorithm;
  private String allowed = "";
  private int headerAlgorithm = -1;
  private int requiredAlgorithm = -1;

  public JwsProcessor(Object parent, Object provider) {
    super(provider);
  }

  public int getSigningAlgorithm() {
    return algorithm;
  }

  public void setSigningAlgorithm(int algorithm) {
    if (algorithm < 0 || algorithm >= ALGORITHMS.length) {
      throw new TokenException(300, "Invalid signing algorithm: " + algorithm + ".");
    }
    this.algorithm = algorithm;
  }

  @Override
  protected String config(ConfigSetting setting) throws TokenException {
    if (setting.hasName("AllowedSigningAlgorithms") && !setting.isQuery()) {
      allowed = setting.getValue();
    }
    return super.config(setting);
  }

  @Override
  public void reset() {
    super.reset();
    requiredAlgorithm = -1;
  }

  /** Makes the compact JWS of the payload. */
  public void sign() {
    JsonWrapper header = new JsonWrapper(null, null);
    header.startObject();
    header.putProperty("alg", ALGORITHMS[algorithm], 2);
    header.putProperty("typ", "JWT", 2);
    for (ClaimPair claim : claims) {
      header.putProperty(claim.getName(), claim.getValue(), claim.getType());
    }
    header.endObject();
    rawHeader = header.getText();
    String input = encode(rawHeader.getBytes(StandardCharsets.UTF_8)) + "." + encode(payload);
    output = input + "." + encode((byte[]) signature(ALGORITHMS[algorithm], input.getBytes(StandardCharsets.US_ASCII), null));
  }

  /** Accepts only tokens signed with the algorithm; -1 accepts any the header names. */
  void requireAlgorithm(int algorithm) {
    requiredAlgorithm = algorithm;
  }

  /** Checks the signature of the compact JWS with the key. */
  public void verify() {
    String[] parts = parse();
    if (headerAlgorithm < 0 || (requiredAlgorithm >= 0 && requiredAlgorithm != headerAlgorithm)) {
      throw new TokenException(304, "The token's signing algorithm is not accepted.");
    }
    String alg = ALGORITHMS[algorithm];
    if (!allowed.isEmpty() && !("," + allowed.replace(" ", "") + ",").contains("," + alg + ",")) {
      throw new TokenException(302, "The signing algorithm " + alg + " is not allowed.");
    }
    byte[] input = (parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII);
    if (parts.length != 3 || !(Boolean) signature(alg, input, decode(parts[2]))) {
      throw new TokenException(304, "The signature is not valid.");
    }
  }

  /** Reads the header and payload without checking the signature. */
  public void decode() {
    parse();
  }

  private String[] parse() {
    String[] parts = split(3, "A JWS has three parts");
    headerAlgorithm = -1;
    for (ClaimPair claim : claims) {
      for (int i = 0; claim.getName().equals("alg") && i < ALGORITHMS.length; i++) {
        if (ALGORITHMS[i].equals(claim.getValue())) {
          algorithm = i;
          headerAlgorithm = i;
        }
      }
    }
    output = new String(decode(parts[1]), StandardCharsets.UTF_8);
    return parts;
  }

  /** Signs the input, or, given a signature, gives whether it verifies. */
  private Object signature(String alg, byte[] input, byte[] expected) {
    if (key == null) {
      throw new TokenException(301, "A key is required for " + alg + ".");
    }
    String bits = alg.substring(2);
    try {
      if (alg.startsWith("HS")) {
        Mac mac = Mac.getInstance("HmacSHA" + bits);
        mac.init(new javax.crypto.spec.SecretKeySpec(key.getSecret(), "HmacSHA" + bits));
        byte[] sig = mac.doFinal(input);
        return expected == null ? sig : (Object) java.security.MessageDigest.isEqual(sig, expected);
      }
      Signature s;
      if (alg.startsWith("RS")) {
        s = Signature.getInstance("SHA" + bits + "withRSA");
      } else if (alg.startsWith("ES")) {
        s = Signature.getInstance("SHA" + bits + "withECDSAinP1363Format");
      } else if (alg.startsWith("PS")) {
        s = Signature.getInstance("RSASSA-PSS");
        int n = Integer.parseInt(bits);
        s.setParameter(new PSSParameterSpec("SHA-" + bits, "MGF1", new MGF1ParameterSpec("SHA-" + bits), n / 8, 1));
      } else {
        s = Signature.getInstance("EdDSA");
      }
      if (expected == null) {
        s.initSign(key.getPrivateKey());
        s.update(input);
        return s.sign();
      }
      s.initVerify(key.getPublicKey());
      s.update(input);
      return s.verify(expected);
    } catch (TokenException e) {
      throw e;
    } catch (Exception e) {
      if (expected != null) {
        return false;
      }
      throw new TokenException(301, "Unable to sign with " + alg + ": " + StringUtils.getMessage(e));
    }
  }
}
