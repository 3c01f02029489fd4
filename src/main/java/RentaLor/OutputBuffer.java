package RentaLor;

/**
 * The DER byte sink of the struct codecs.
 */
public class OutputBuffer extends DerOutputStream {
  /**
   * Delegates to wrapWithTag, passing the tag through unchanged.
   */
  public void wrap(int tag) {
    wrapWithTag(tag);
  }
}
