package RentaLor;

/**
 * Something that connects from the settings of an OData request.
 */
public interface ConnectionSetup {
  /**
   * A failure to connect is reported as a ConnectionException.
   */
  void initialize(ODataSettings config) throws ConnectionException;
}
