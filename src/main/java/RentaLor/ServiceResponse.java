package RentaLor;

/**
 * The connection of an OData request and, where read whole, its body.
 */
public class ServiceResponse {
  public HttpConnection connection;
  /**
   * data and text stay null unless the body was read whole.
   */
  public byte[] data;
  public String text;
}
