package RentaLor;

import java.sql.JDBCType;
import java.sql.Types;

/**
 * SQL names of java.sql.Types codes.
 */
public class TypeNames {
  /** The type's name in lower case, such as varchar(10) with the length of a character type, or varchar without it. */
  public static String dtdIdentifier(int typeCode, int length, boolean withLength) {
    // An unknown code makes JDBCType.valueOf throw IllegalArgumentException. Only VARCHAR, CHAR
    // and NVARCHAR take the length; (INTEGER, 4, true) gives "integer".
    String name = JDBCType.valueOf(typeCode).getName().toLowerCase();
    boolean character = typeCode == Types.VARCHAR || typeCode == Types.CHAR || typeCode == Types.NVARCHAR;
    return withLength && character ? name + "(" + length + ")" : name;
  }
}
