/*
 * Holds two public string constants that name driver types, MySQL and TDS.
 */
package RentaLor;

public class DriverTypes {
    final static public String mySql = "MySQL";
    final static public String tds = "TDS";
} // DriverTypes
