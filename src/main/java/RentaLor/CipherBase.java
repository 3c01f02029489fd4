package RentaLor;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Runs a block cipher over a whole message: each block is copied into buffer and processBlock
 * works on it in place. With CBC the blocks are chained from the IV; with padding the message is
 * padded (PKCS#7) before encryption and unpadded after decryption. Modes 3 and 4 decrypt.
 */
abstract class CipherBase {
  protected int cryptMode;
  protected byte[] buffer;
  protected boolean useCbc;
  protected boolean usePadding;
  private final byte[] iv;
  private final int blockSize;

  protected CipherBase(byte[] iv, int blockSize, int bufferSize, int paddingMode, int keySize, int mode) {
    // A null IV means an all-zero IV of one block.
    this.iv = iv == null ? new byte[blockSize] : iv;
    this.blockSize = blockSize;
    // buffer must hold at least one block; processBlock works on its first blockSize bytes.
    this.buffer = new byte[bufferSize];
    this.cryptMode = mode;
  }

  protected abstract void processBlock() throws Exception;

  protected boolean isDecrypting() {
    return cryptMode == 3 || cryptMode == 4;
  }

  protected boolean isChained() {
    return useCbc;
  }

  protected boolean isPadded() {
    return usePadding;
  }

  /** Encrypts or decrypts the message, as the mode says. */
  public byte[] process(byte[] data) throws Exception {
    boolean decrypt = isDecrypting();
    if (!decrypt && isPadded()) {
      // pad is always 1 to blockSize: with 8-byte blocks, 5 bytes get three bytes of 0x03, and 8
      // bytes get a full block of 0x08.
      int pad = blockSize - data.length % blockSize;
      data = Arrays.copyOf(data, data.length + pad);
      Arrays.fill(data, data.length - pad, data.length, (byte) pad);
    }
    // Decryption input must already be whole blocks.
    if (data.length % blockSize != 0) {
      throw new CryptoException("The data length " + data.length + " is not a multiple of the block size.");
    }
    // The IV is copied, so every call starts from the same IV.
    byte[] chain = iv.clone();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int off = 0; off < data.length; off += blockSize) {
      System.arraycopy(data, off, buffer, 0, blockSize);
      if (isChained() && !decrypt) {
        xor(buffer, chain);
      }
      processBlock();
      if (isChained() && decrypt) {
        xor(buffer, chain);
      }
      if (isChained()) {
        // The next chain value is the ciphertext block: the input when decrypting, the output when
        // encrypting.
        System.arraycopy(decrypt ? data : buffer, decrypt ? off : 0, chain, 0, blockSize);
      }
      out.write(buffer, 0, blockSize);
    }
    byte[] result = out.toByteArray();
    if (decrypt && isPadded()) {
      // An empty result gives pad 0 and so throws.
      int pad = result.length == 0 ? 0 : result[result.length - 1] & 0xFF;
      if (pad < 1 || pad > blockSize) {
        throw new CryptoException("Invalid padding.");
      }
      result = Arrays.copyOf(result, result.length - pad);
    }
    return result;
  }

  private void xor(byte[] block, byte[] chain) {
    for (int i = 0; i < blockSize; i++) {
      block[i] ^= chain[i];
    }
  }
}
