package RentaLor;

/**
 * A value formatter of the template language, such as [attr | indexof('x')]. format takes the
 * value followed by the parameters; execute takes them apart.
 */
public interface Formatter {
  /**
   * args[0] is the value, and the rest are the parameters.
   */
  String format(String[] args) throws ConnectionException;

  /**
   * Takes the same data as format, with the value split off.
   */
  String execute(String entity, String[] args) throws ConnectionException;

  String getInfo();

  String getDescription();
}
