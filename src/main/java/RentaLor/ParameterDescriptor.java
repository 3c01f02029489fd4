package RentaLor;

/**
 * A parameter of a procedure, with its position, JDBC mode (1 IN, 2 INOUT, 4 OUT) and
 * java.sql.Types type.
 */
public class ParameterDescriptor {
  /**
   * A null routine name makes ParamListBuilder keep this parameter for any procedure.
   */
  private final String routineName;
  /**
   * Counts from 1, as ProcedureCatalog assigns it.
   */
  private final int position;
  /**
   * ParamListBuilder reads any value other than 2 or 4 as IN.
   */
  private final int mode;
  private final String name;
  private final int typeCode;
  private final int length;
  private final int precision;
  private final int scale;

  public ParameterDescriptor(String routineName, int position, int mode, String name, int typeCode, int length,
      int precision, int scale) {
    this.routineName = routineName;
    this.position = position;
    this.mode = mode;
    this.name = name;
    this.typeCode = typeCode;
    this.length = length;
    this.precision = precision;
    this.scale = scale;
  }

  public String getRoutineName() {
    return routineName;
  }

  public int getPosition() {
    return position;
  }

  public int getMode() {
    return mode;
  }

  public String getName() {
    return name;
  }

  /** The type's name in lower case, such as varchar. */
  public String getTypeName() {
    // Uses the same lookup as ParamListBuilder, with the last flag false where that passes true.
    return TypeNames.dtdIdentifier(typeCode, length, false);
  }

  public int getTypeCode() {
    return typeCode;
  }

  public int getLength() {
    return length;
  }

  public int getPrecision() {
    return precision;
  }

  public int getScale() {
    return scale;
  }
}
