/*
 * Keeps a cipher's key, IV and tag length, and setTagLength, setKey and setIv reject any size in
 * bits that no range of the matching list contains. keySizes and ivSizes are not set here, so they
 * must be filled before setKey or setIv runs.
 */
package RentaLor;

/**
 * A cipher algorithm with its allowed block, key and IV sizes (in bits), its key, IV and tag, and
 * the encryptors and decryptors it makes.
 */
abstract class CipherAlgorithm {
  /**
   * Allowed tag lengths in bits, shared by all algorithms; a length passes when either range
   * contains it.
   */
  private static final SizeRange[] TAG_SIZES = {new SizeRange(96, 128, 8), new SizeRange(32, 64, 32)};

  protected SizeRange[] blockSizes;
  protected SizeRange[] keySizes;
  protected SizeRange[] ivSizes;
  protected int keySize;
  protected int blockSize;
  protected int streamBlockSize;
  protected byte[] tag;
  protected byte[] key;
  protected byte[] iv;
  private int tagLength;

  /**
   * True when any range contains the bit count; an empty array allows nothing.
   */
  private static boolean allowed(SizeRange[] ranges, int bits) {
    for (SizeRange range : ranges) {
      if (range.contains(bits)) {
        return true;
      }
    }
    return false;
  }

  public void setTagLength(int bits) throws CipherSetupException {
    if (!allowed(TAG_SIZES, bits)) {
      throw new CipherSetupException("Invalid tag length: " + bits + " bits.");
    }
    tagLength = bits;
  }

  /** The tag length in bits. */
  public int getTagLength() {
    return tagLength;
  }

  public void setKey(byte[] key) throws CipherSetupException {
    // Sizes are checked in bits, so a 16-byte key is tested as 128; keySize keeps that bit count,
    // and the array itself is stored as given.
    if (!allowed(keySizes, key.length * 8)) {
      throw new CipherSetupException("Invalid key size: " + key.length * 8 + " bits.");
    }
    this.key = key;
    this.keySize = key.length * 8;
  }

  public byte[] getKey() {
    return key;
  }

  public void setIv(byte[] iv) throws CipherSetupException {
    if (!allowed(ivSizes, iv.length * 8)) {
      throw new CipherSetupException("Invalid IV size: " + iv.length * 8 + " bits.");
    }
    this.iv = iv;
  }

  public byte[] getIv() {
    return iv;
  }

  public abstract void generateKey() throws CipherSetupException;

  public abstract void generateIv() throws CipherSetupException;

  public abstract AuthenticatedCipher createEncryptor(byte[] key, byte[] iv, byte[] aad) throws CipherSetupException;

  public abstract AuthenticatedCipher createDecryptor(byte[] key, byte[] iv, byte[] aad, byte[] tag)
      throws CipherSetupException;
}
