/*
 * Holds a procedure's name and description, fixed at construction; ProcedureCatalog passes an
 * empty description.
 */
package RentaLor;

/**
 * A procedure of a database.
 */
public class ProcedureInfo {
  private final String name;
  private final String description;

  public ProcedureInfo(String name, String description) {
    this.name = name;
    this.description = description;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }
}
