package RentaLor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The databases that system-table queries list: one per open connection's service, by name.
 */
public class DatabaseRegistry {
  /**
   * A copy-on-write list, so find can iterate while register replaces an entry.
   */
  public static List<DatabaseEntry> databases = new CopyOnWriteArrayList<>();

  /** Registers the connection's service under the name, in place of one of the same name. */
  public static void register(String name, ConnectionProperties context) {
    // Removing first keeps one entry per name; a name that differs only in case replaces the old
    // entry.
    databases.removeIf(db -> db.name.equalsIgnoreCase(name));
    databases.add(new DatabaseEntry(name, new ProcedureCatalog(context)));
  }

  /** The database of the name, matched without regard to case; null when there is none. */
  public static DatabaseEntry find(String name) {
    for (DatabaseEntry db : databases) {
      if (db.name.equalsIgnoreCase(name)) {
        return db;
      }
    }
    return null;
  }
}
