package RentaLor;

/**
 * Takes the records of a script's info block one by one.
 */
public interface RecordHandler {
  /**
   * ConnectionException is the only checked exception a handler may throw.
   */
  void handleRecord(ConnectionProperties config) throws ConnectionException;
}
