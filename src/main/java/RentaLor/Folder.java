package RentaLor;

import java.util.ArrayList;
import java.util.List;

/**
 * A 7z folder (solid block): its coders, how they are bound, its pack streams and unpack sizes,
 * and the files it holds.
 */
public class Folder {
  public List<CoderInfo> coders = new ArrayList<>();
  public List<Coder> coderImpls = new ArrayList<>();
  public List<BindPair> bindPairs = new ArrayList<>();
  public IntList packedStreams = new IntList();
  public LongList unpackSizes = new LongList();
  public IntList fileIndices = new IntList();
  public PackStreamList packStreams;
  public int numUnpackStreams;
  public boolean crcDefined;
  public int crc;

  public boolean hasCrc() {
    return crcDefined;
  }

  /**
   * Out-stream indices run across all coders in order, so this total bounds every out index of the
   * folder.
   */
  public int getNumOutStreams() {
    int n = 0;
    for (CoderInfo coder : coders) {
      n += coder.numOutStreams;
    }
    return n;
  }

  public int findBindPairForInStream(int inIndex) {
    for (int i = 0; i < bindPairs.size(); i++) {
      if (bindPairs.get(i).inIndex == inIndex) {
        return i;
      }
    }
    // -1 means no bind pair feeds this in-stream, so it reads from a pack stream.
    return -1;
  }

  public int findBindPairForOutStream(int outIndex) {
    for (int i = 0; i < bindPairs.size(); i++) {
      if (bindPairs.get(i).outIndex == outIndex) {
        return i;
      }
    }
    return -1;
  }

  /** The out-stream that no bind pair consumes: the folder's final output. */
  public int getMainOutStream() {
    // The main out-stream is the first one that no bind pair consumes; if all are bound, the
    // folder is invalid.
    for (int i = 0; i < getNumOutStreams(); i++) {
      if (findBindPairForOutStream(i) < 0) {
        return i;
      }
    }
    throw new SevenZipException("Format invalid");
  }

  public long getUnpackSize() {
    // unpackSizes is indexed by out-stream. A folder without sizes gives 0 and skips the bind-pair
    // check.
    return unpackSizes.isEmpty() ? 0 : unpackSizes.get(getMainOutStream());
  }
}
