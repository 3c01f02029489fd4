/*
 * Bounds checks for an array of list entries; a null array counts as empty, so every index fails
 * and the message reports 0 entries.
 */
package RentaLor;

/**
 * Index checks of IndexedEntryList.
 */
class EntryListChecks {
  static boolean isValidIndex(ListEntry[] entries, int index) {
    return entries != null && index >= 0 && index < entries.length;
  }

  static void reportInvalidIndex(ListEntry[] entries) throws InvalidIndexException {
    throw new InvalidIndexException("Invalid index: the list holds " + (entries == null ? 0 : entries.length) + " entries.");
  }
}
