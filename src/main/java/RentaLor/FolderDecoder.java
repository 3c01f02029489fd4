/*
 * Decodes one 7z folder into an output. decode asks openOutStream for the folder's main
 * out-stream; openOutStream walks back through the bind pairs, recursively opening each coder's
 * input until it reaches a pack stream read from the archive, and wraps each input in its coder's
 * decoding stream. decode then copies exactly the folder's unpack size in chunks of up to 8192
 * bytes, updating a CRC as it goes. When the folder has a CRC, the result is compared with it at
 * the end. The password set beforehand is used only when the folder has no coder implementations
 * yet.
 */
package RentaLor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a 7z folder: follows the coder chain from the folder's main out-stream back to its pack
 * streams and writes the unpack size of output, checking the folder CRC when there is one.
 * Coders with several in-streams (BCJ2) are not supported.
 */
public class FolderDecoder {
  private String password;

  public void setPassword(String password) {
    this.password = password;
  }

  public void init() {
  }

  public void decode(Folder folder, PackStreamList streams, RandomAccessInput input, DecodeOutput output) {
    // Coder implementations are attached here, using the stored password, only when the folder has
    // none.
    if (folder.coderImpls.isEmpty()) {
      SevenZipReader.applyCoderPasswords(folder, 0, null, true, password);
    }
    long size = folder.getUnpackSize();
    CrcCalculator crc = new CrcCalculator();
    try (InputStream in = openOutStream(folder, folder.getMainOutStream(), streams, input)) {
      byte[] buffer = new byte[8192];
      long done = 0;
      while (done < size) {
        // A read never asks for more than what is left of the unpack size, so no bytes past it are
        // written; the length fits an int because it is at most 8192.
        int n = in.read(buffer, 0, (int) Math.min(buffer.length, size - done));
        // End of stream before size bytes have been read means the data is truncated.
        if (n < 0) {
          throw new SevenZipException("Compressed data is corrupt: the data ends early.");
        }
        crc.update(buffer, 0, n);
        output.write(buffer, 0, n);
        done += n;
      }
    } catch (IOException e) {
      throw new SevenZipException(e);
    }
    // The check runs after every byte has been written, so output already holds the data when a
    // mismatch throws.
    if (folder.hasCrc() && crc.getValue() != folder.crc) {
      throw new SevenZipException("Compressed data is corrupt: CRC mismatch.");
    }
  }

  private InputStream openOutStream(Folder folder, int outIndex, PackStreamList streams, RandomAccessInput input)
      throws IOException {
    int coder = 0;
    int inIndex = 0;
    // Finds the coder whose out-streams cover outIndex and sums the in-streams of the coders
    // before it. Example: if every coder has one in-stream and one out-stream, outIndex 2 stops at
    // coder 2 with inIndex 2.
    for (int outs = 0; outs + folder.coders.get(coder).numOutStreams <= outIndex; coder++) {
      outs += folder.coders.get(coder).numOutStreams;
      inIndex += folder.coders.get(coder).numInStreams;
    }
    CoderInfo info = folder.coders.get(coder);
    // Only coders with one input and one output are followed; anything else fails with code 250
    // and the method id in hex.
    if (info.numInStreams != 1 || info.numOutStreams != 1) {
      throw new SevenZipException(250, "Unsupported method: " + Long.toHexString(info.methodId));
    }
    InputStream in;
    // An in-stream bound to another coder's out-stream is fed by recursion. Otherwise its position
    // in packedStreams picks the pack stream.
    int pair = folder.findBindPairForInStream(inIndex);
    if (pair >= 0) {
      in = openOutStream(folder, folder.bindPairs.get(pair).outIndex, streams, input);
    } else {
      PackStream pack = streams.get(folder.packedStreams.indexOf(inIndex));
      in = new PackStreamInput(input, pack.offset, pack.size);
    }
    // The coder is given the unpack size of this particular out-stream, not the folder's total
    // size.
    return folder.coderImpls.get(coder).decode(in, folder.unpackSizes.get(outIndex));
  }

  public void finish() {
  }
}
