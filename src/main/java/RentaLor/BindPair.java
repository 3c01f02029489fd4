package RentaLor;

/**
 * Binds a coder's in-stream to another coder's out-stream in a 7z folder.
 */
public class BindPair {
  /**
   * Plain public fields without checks; both start at 0.
   */
  public int inIndex;
  public int outIndex;
}
