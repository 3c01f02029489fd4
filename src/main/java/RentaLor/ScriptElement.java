package RentaLor;

/**
 * A target that template tags are written out to.
 */
public interface ScriptElement {
  /**
   * Writes the name as it stands; ScriptWriter adds only indentation.
   */
  void writeName(String name);
}
