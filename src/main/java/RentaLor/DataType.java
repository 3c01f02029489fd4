package RentaLor;

import java.sql.Types;

/**
 * The data types of SQL literals, as java.sql.Types codes.
 */
public class DataType {
  /**
   * Both values are java.sql.Types codes, so they compare directly with JDBC type codes.
   */
  public static final int STRING = Types.VARCHAR;
  public static final int DATETIME = Types.TIMESTAMP;
}
