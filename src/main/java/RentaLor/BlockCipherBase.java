package RentaLor;

/**
 * Runs a 64-bit block cipher over the input it is made with, chained from a zero IV when chaining
 * is on and PKCS#7-padded when padded is on. Modes 3 and 4 encrypt; the others decrypt.
 */
abstract class BlockCipherBase extends CipherBase {
  protected int mode;
  protected boolean chaining;
  protected boolean padded;
  private final byte[] input;

  protected BlockCipherBase(byte[] input, int inputLength, int capacity, int keySize, int cipherMode, int paddingMode) {
    // A null IV makes CipherBase chain from zeros; blocks are 8 bytes.
    super(null, 8, 8, paddingMode, keySize, cipherMode);
    this.input = input;
    this.mode = cipherMode;
  }

  @Override
  protected boolean isDecrypting() {
    // This reverses CipherBase's rule, so here modes 3 and 4 encrypt.
    return mode != 3 && mode != 4;
  }

  @Override
  protected boolean isChained() {
    return chaining;
  }

  @Override
  protected boolean isPadded() {
    // chaining and padded start false until a subclass sets them.
    return padded;
  }

  /** Encrypts or decrypts the input. */
  public byte[] process() throws Exception {
    return process(input);
  }
}
