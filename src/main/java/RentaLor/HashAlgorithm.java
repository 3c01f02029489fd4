package RentaLor;

import java.util.Arrays;

/**
 * Base of the hash algorithms: data goes in through hashCore, whole (computeHash) or in parts
 * (transformBlock, then transformFinalBlock), and hashFinal gives the hash, kept for getHash.
 */
public abstract class HashAlgorithm {
  protected int algorithmId;
  protected byte[] hashValue;

  public abstract void initialize() throws HashException;

  protected abstract void hashCore(byte[] data, int off, int len) throws HashException;

  protected abstract byte[] hashFinal() throws HashException;

  public byte[] computeHash(byte[] data) throws HashException {
    // Does not call initialize first, so data hashed since the last reset is included.
    hashCore(data, 0, data.length);
    hashValue = hashFinal();
    return hashValue;
  }

  /** Hashes a part of the data and copies it to out, unless out is null or the same place. */
  public int transformBlock(byte[] in, int off, int len, byte[] out, int outOff) throws HashException {
    hashCore(in, off, len);
    // Copies only when out is a different place; an in-place call hashes without copying.
    if (out != null && (out != in || outOff != off)) {
      System.arraycopy(in, off, out, outOff, len);
    }
    // All of len is always consumed.
    return len;
  }

  /** Hashes the last part of the data and gives that part back; the hash is then in getHash. */
  public byte[] transformFinalBlock(byte[] in, int off, int len) throws HashException {
    hashCore(in, off, len);
    hashValue = hashFinal();
    // A copy of the final part, not the hash; the hash is in getHash.
    return Arrays.copyOfRange(in, off, off + len);
  }

  public byte[] getHash() {
    return hashValue;
  }

  /** The size of the hash in bits, once one is computed. */
  public int getHashSize() {
    // 0 before any hash. For example, a 20-byte hash gives 160.
    return hashValue == null ? 0 : hashValue.length * 8;
  }

  public void reset() throws HashException {
    // Resetting is the same as initializing again.
    initialize();
  }
}
