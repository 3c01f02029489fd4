package RentaLor;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * A key for signing, verifying, encrypting or decrypting tokens: a shared secret (HMAC, AES key
 * wrap, direct encryption, or a PBES2 password), or an RSA, EC or EdDSA key pair or half of one.
 */
public class JwtKey {
  private final byte[] secret;
  private final PrivateKey privateKey;
  private final PublicKey publicKey;

  public JwtKey(byte[] secret) {
    this.secret = secret;
    this.privateKey = null;
    this.publicKey = null;
  }

  /** A password, for PBES2 key management. */
  public JwtKey(String password) {
    this(password.getBytes(StandardCharsets.UTF_8));
  }

  public JwtKey(PublicKey publicKey, PrivateKey privateKey) {
    this.secret = null;
    this.publicKey = publicKey;
    this.privateKey = privateKey;
  }

  public byte[] getSecret() {
    return secret;
  }

  public PrivateKey getPrivateKey() {
    return privateKey;
  }

  public PublicKey getPublicKey() {
    return publicKey;
  }

  /** The key that signs or decrypts: the secret or the private key. */
  Key privateOrSecret(String algorithm) {
    return secret != null ? new javax.crypto.spec.SecretKeySpec(secret, algorithm) : privateKey;
  }
}
