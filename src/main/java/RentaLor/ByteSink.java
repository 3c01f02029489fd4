package RentaLor;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * The byte output that DeflaterStream writes its compressed data to.
 */
public class ByteSink extends DataOutputStream {
  /**
   * Closing this stream also closes out.
   */
  public ByteSink(OutputStream out) {
    super(out);
  }
}
