package RentaLor;

/**
 * Describes a value by its type code.
 */
class TypeDescriptor {
  /**
   * The type code stays 0 until setType is called.
   */
  private int type;

  public void setType(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }
}
