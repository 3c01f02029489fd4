package RentaLor;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * A key pair of some type (1 = RSA) built into JCA keys.
 */
abstract class KeyBase {
  protected int keyType;
  protected PublicKey publicKey;
  protected PrivateKey privateKey;

  /** The key factory of the algorithm, from the named provider, or the default one when null. */
  KeyFactory getKeyFactory(String algorithm, String provider) throws Exception {
    return provider == null ? KeyFactory.getInstance(algorithm) : KeyFactory.getInstance(algorithm, provider);
  }

  public abstract int getKeySize();
}
