package RentaLor;

import java.util.zip.Deflater;

/**
 * Raw deflate (no zlib header), as ZIP and GZIP hold it, over java.util.zip.Deflater.
 */
class StandardDeflateEngine implements DeflateEngine {
  /**
   * nowrap set to true writes neither the zlib header nor the Adler-32 trailer.
   */
  private final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
  private boolean flushing;
  private boolean flushed;

  public void setLevel(int level) {
    deflater.setLevel(level);
  }

  @Override
  public void setInput(byte[] b, int off, int len) {
    // New input ends any pending flush, so the next deflate compresses without flushing.
    flushing = false;
    deflater.setInput(b, off, len);
  }

  @Override
  public boolean needsInput() {
    return deflater.needsInput();
  }

  @Override
  public int deflate(byte[] b, int off, int len) {
    if (!flushing) {
      int n = deflater.deflate(b, off, len, Deflater.NO_FLUSH);
      // The call after setLevel only applies the level and may leave the input untouched.
      return n > 0 || deflater.needsInput() ? n : deflater.deflate(b, off, len, Deflater.NO_FLUSH);
    }
    int n = deflater.deflate(b, off, len, Deflater.SYNC_FLUSH);
    // Output that leaves room in the buffer means the sync flush has written everything it holds.
    flushed = n < len;
    return n;
  }

  @Override
  public void finish() {
    deflater.finish();
  }

  @Override
  public boolean finished() {
    return deflater.finished();
  }

  @Override
  public void flush() {
    flushing = true;
    flushed = false;
  }

  @Override
  public boolean flushed() {
    return flushed;
  }

  @Override
  public int drain(byte[] b, int off, int len) {
    return deflater.deflate(b, off, len, Deflater.SYNC_FLUSH);
  }
}
