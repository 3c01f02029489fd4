package RentaLor;

/**
 * Receives the records (entity sets, singletons, ...) that a service document lists.
 */
public interface MetadataEntryListener {
  void addEntry(ConnectionProperties props) throws ConnectionException;
}
