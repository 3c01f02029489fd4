package RentaLor;

/**
 * A registered database: its name and the catalog of its procedures.
 */
public class DatabaseEntry {
  public final String name;
  public final ProcedureCatalog metadata;

  /**
   * The name is the key that DatabaseRegistry matches without regard to case.
   */
  public DatabaseEntry(String name, ProcedureCatalog metadata) {
    this.name = name;
    this.metadata = metadata;
  }
}
