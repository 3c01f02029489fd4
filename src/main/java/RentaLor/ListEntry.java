package RentaLor;

/**
 * An entry of an IndexedEntryList.
 */
public interface ListEntry {
}
