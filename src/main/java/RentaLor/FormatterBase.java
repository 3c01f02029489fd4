package RentaLor;

import java.util.Arrays;

/**
 * Gives each formatter both calling forms and both descriptor names, each in terms of the other;
 * a formatter overrides one of each pair.
 */
public abstract class FormatterBase implements Formatter {
  public String format(String[] args) throws ConnectionException {
    // With no arguments, the entity is null and the empty array is passed on. A subclass must
    // override format or execute, since otherwise each calls the other without end.
    return execute(args.length > 0 ? args[0] : null, args.length > 0 ? Arrays.copyOfRange(args, 1, args.length) : args);
  }

  public String execute(String entity, String[] args) throws ConnectionException {
    // Puts the entity in front of the parameters, e.g. ("x", ["a"]) becomes ["x", "a"].
    String[] all = new String[args.length + 1];
    all[0] = entity;
    System.arraycopy(args, 0, all, 1, args.length);
    return format(all);
  }

  public String getInfo() {
    // Likewise, one of getInfo and getDescription must be overridden.
    return getDescription();
  }

  public String getDescription() {
    return getInfo();
  }
}
