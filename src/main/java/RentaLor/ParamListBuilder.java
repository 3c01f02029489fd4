package RentaLor;

/**
 * Writes a procedure's parameter list as MySQL does: "IN a varchar(255), OUT b integer".
 */
public class ParamListBuilder {
  private String procedure;
  private ParameterDescriptor[] parameters = new ParameterDescriptor[0];

  public void setProcedure(String procedure) {
    this.procedure = procedure;
  }

  public void setParameters(ParameterDescriptor[] parameters) {
    this.parameters = parameters;
  }

  /** The list of the parameters of the procedure set. */
  public String build() {
    StringBuilder list = new StringBuilder();
    for (ParameterDescriptor p : parameters) {
      // Parameters of another routine are skipped; a null routine name matches every procedure.
      if (p.getRoutineName() != null && !p.getRoutineName().equalsIgnoreCase(procedure)) {
        continue;
      }
      // JDBC mode codes: 4 is OUT, 2 is INOUT, and any other value is IN.
      String mode = p.getMode() == 4 ? "OUT" : p.getMode() == 2 ? "INOUT" : "IN";
      // The separator goes in only after the first kept parameter, so the list has no leading
      // comma.
      list.append(list.length() > 0 ? ", " : "").append(mode).append(' ').append(p.getName()).append(' ')
          .append(TypeNames.dtdIdentifier(p.getTypeCode(), p.getLength(), true));
    }
    return list.toString();
  }
}
