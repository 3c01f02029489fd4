package RentaLor;

/**
 * Makes the records of metadata rows.
 */
public class RecordFactory {
  public static ConnectionProperties newRecord() {
    // Each call gives a new record; no record is shared between calls.
    return new ConnectionProperties();
  }
}
