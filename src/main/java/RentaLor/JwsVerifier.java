package RentaLor;

/**
 * Verifies a JSON Web Signature with a SignerKey; a signature that does not verify gives
 * EapException 202.
 */
public class JwsVerifier extends JwsProcessor {
  private SignerKey key;

  public JwsVerifier(Object parent, Object provider) {
    super(parent, provider);
  }

  @Override
  public void reset() {
    super.reset();
    key = null;
  }

  public void setInput(byte[] token) {
    setPayload(token);
  }

  public void parse() {
    decode();
  }

  /** The key id of the token's header, or "". */
  public String getKid() {
    for (Object claim : getClaims()) {
      if (((ClaimPair) claim).getName().equals("kid")) {
        return ((ClaimPair) claim).getValue();
      }
    }
    return "";
  }

  public void setKey(SignerKey key) {
    this.key = key;
    super.setKey(key);
  }

  public SignerKey getKey() {
    return key;
  }

  /** Accepts only tokens signed with the algorithm (0-11: HS, RS, ES, PS with 256/384/512). */
  public void setAlg(int algorithm) {
    requireAlgorithm(algorithm);
  }

  @Override
  public void verify() {
    try {
      super.verify();
    } catch (TokenException e) {
      throw new EapException(202, e.getMessage());
    }
  }

  public String getPayload() {
    return getOutput();
  }
}
