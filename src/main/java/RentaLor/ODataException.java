package RentaLor;

/**
 * The OData service or its answer could not be used.
 */
public class ODataException extends ConnectionException {
  public ODataException(String message) {
    // The connection error code of this exception is always the string "ODATA".
    super("ODATA", message);
  }
}
