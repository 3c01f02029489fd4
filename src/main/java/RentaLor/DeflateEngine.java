package RentaLor;

/**
 * A deflate compressor fed with input and drained into byte buffers.
 */
interface DeflateEngine {
  /**
   * The method names follow java.util.zip.Deflater.
   */
  void setInput(byte[] b, int off, int len);

  boolean needsInput();

  int deflate(byte[] b, int off, int len);

  void finish();

  boolean finished();

  /** Asks for a sync flush on the following deflate calls. */
  void flush();

  /** True once a sync flush has given out all pending output. */
  boolean flushed();

  /** Gives out what output remains after a sync flush. */
  int drain(byte[] b, int off, int len);
}
