package RentaLor;

import java.security.MessageDigest;

/**
 * A SHA-3 sponge digest of digestBits output bits; the rate is what SHA-3 takes for that size.
 */
public abstract class SpongeDigest extends HashAlgorithm {
  protected int digestBits;
  protected int rateBytes;
  private MessageDigest digest;

  /** Starts a fresh digest. */
  void init() throws Exception {
    // SHA-3 sets the rate to 200 bytes minus twice the output size: 256 bits gives 200 - 64 = 136
    // bytes.
    if (rateBytes != 200 - digestBits / 4) {
      throw new HashException("No SHA-3 digest has " + digestBits + " bits at a rate of " + rateBytes + " bytes.");
    }
    digest = MessageDigest.getInstance("SHA3-" + digestBits);
  }

  /** Gives the other digest this one's running state. */
  void copyStateTo(SpongeDigest other) throws CloneNotSupportedException {
    // The clone carries the bytes absorbed so far, so both digests can then finish on their own.
    other.digest = (MessageDigest) digest.clone();
  }

  @Override
  public void initialize() throws HashException {
    digest.reset();
  }

  @Override
  protected void hashCore(byte[] data, int off, int len) {
    digest.update(data, off, len);
  }

  @Override
  protected byte[] hashFinal() {
    return digest.digest();
  }
}
