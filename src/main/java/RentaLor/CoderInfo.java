package RentaLor;

/**
 * A coder of a 7z folder as the header describes it: method id, stream counts and properties.
 */
public class CoderInfo {
  public long methodId;
  public int numInStreams;
  public int numOutStreams;
  /**
   * Empty rather than null, so a decoder can test its length when a coder has no properties.
   */
  public byte[] properties = new byte[0];

  public static CoderInfo create(long methodId) {
    CoderInfo info = new CoderInfo();
    info.methodId = methodId;
    return info;
  }
}
