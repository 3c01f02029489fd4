package RentaLor;

/**
 * A streaming AEAD encryptor or decryptor: data goes through update and doFinal; the tag comes
 * out of an encryptor and is given to a decryptor.
 */
public interface AuthenticatedCipher {
  int update(byte[] in, int off, int len, byte[] out, int outOff) throws Exception;

  byte[] doFinal(byte[] in, int off, int len) throws Exception;

  byte[] getTag();

  /**
   * A decryptor needs the tag that the matching encryptor's getTag gave.
   */
  void setTag(byte[] tag);
}
