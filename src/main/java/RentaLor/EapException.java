package RentaLor;

/**
 * An error of the OpenID Connect client, with its code: 202 a bad setting, 900 discovery, 901
 * claims, 902 response type, 903 signature, key or hash, 904 UserInfo subject.
 */
public class EapException extends TokenException {
  public EapException(int code, String message) {
    super(code, message);
  }

  /**
   * Keeps the code of a CryptoException cause. Any other cause gets 202.
   */
  public EapException(Throwable cause) {
    super(cause instanceof CryptoException ? ((CryptoException) cause).getCode() : 202, StringUtils.getMessage(cause));
    initCause(cause);
  }
}
