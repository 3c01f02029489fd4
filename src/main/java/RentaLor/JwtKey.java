package RentaLor;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * A key for signing, verifying, encrypting or decrypting tokens: a shared secret (HMAC, AES key
 * wrap, direct encryption, or a PBES2 password), or an RSA, EC or EdDSA key pair or half of one.
 */
public class JwtKey {
  private byte[] secret;
  private PrivateKey privateKey;
  private PublicKey publicKey;

  protected JwtKey() {
  }

  public JwtKey(byte[] secret) {
    this.secret = secret;
  }

  /** A password, for PBES2 key management. */
  public JwtKey(String password) {
    this(password.getBytes(StandardCharsets.UTF_8));
  }

  public JwtKey(PublicKey publicKey, PrivateKey privateKey) {
    set(null, publicKey, privateKey);
  }

  protected void set(byte[] secret, PublicKey publicKey, PrivateKey privateKey) {
    this.secret = secret;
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

}
