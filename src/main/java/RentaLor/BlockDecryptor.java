package RentaLor;

/**
 * Base of the objects that decrypts data in blocks. An AEAD, streaming object with an external cipher
 * hands all data to that cipher through update and doFinal and never works block by block.
 */
abstract class BlockDecryptor {
  protected final byte[] iv;
  protected final int blockBytes;
  protected final int streamBlockBits;
  protected boolean aead;
  /**
   * aead, streaming and externalCipher start false until a subclass sets them.
   */
  protected boolean streaming;
  protected boolean externalCipher;

  protected BlockDecryptor(byte[] iv, int blockBytes, int bufferBytes, int inBlocks, int outBlocks, int streamBlockBits) {
    // iv is kept by reference, not copied.
    this.iv = iv;
    this.blockBytes = blockBytes;
    this.streamBlockBits = streamBlockBits;
  }

  /**
   * Works on one block; it is never called when an external AEAD cipher does the work.
   */
  protected abstract void decryptBlock() throws Exception;

  public abstract int update(byte[] in, int off, int len, byte[] out, int outOff) throws Exception;

  public abstract byte[] doFinal(byte[] in, int off, int len) throws Exception;
}
