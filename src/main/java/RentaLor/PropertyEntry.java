package RentaLor;

/**
 * One line of a PropertyList. Types: 0 = name-value pair, 1 = comment, 2 = blank line.
 */
class PropertyEntry {
  /**
   * Held as a plain int; nothing here checks that it is 0, 1 or 2.
   */
  int type;
  String key;
  String value;
}
