package RentaLor;

/**
 * Supplies the connection-property metadata as one flat array, 15 strings per property.
 */
interface ConnectionPropertyProvider {
  /**
   * Property i takes elements 15*i to 15*i+14; the third property, for example, starts at 30.
   */
  String[] getConnectionProperties();
}
