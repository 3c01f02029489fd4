/*
 * Builds script text in one buffer and indents each line on its first write. Callers chain write,
 * indent and newLine; an indent change takes effect only on the next line. Local names come from
 * one counter and stay mapped per base name until released or the scope ends.
 */
package RentaLor;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes template tags out as Java-like script source, with indentation and unique local names.
 */
public class ScriptWriter implements ScriptElement {
  private final StringBuilder out = new StringBuilder();
  private final Map<String, String> names = new HashMap<>();
  private int indent;
  private int counter;
  private boolean lineStart = true;

  public ScriptWriter write(String text) {
    // Two spaces per level, so level 2 gives four; a negative level makes repeat throw, so
    // outdents must not outnumber indents.
    if (lineStart) {
      out.append("  ".repeat(indent));
      lineStart = false;
    }
    out.append(text);
    return this;
  }

  @Override
  public void writeName(String name) {
    write(name);
  }

  /** A comment with the tag's name and location. */
  public ScriptWriter writeNode(TagElement node) {
    return write("// " + node.name + (node.location == null ? "" : " at " + node.location));
  }

  public ScriptWriter spaces(int count) {
    return write(" ".repeat(count));
  }

  public ScriptWriter newLine() {
    out.append('\n');
    lineStart = true;
    return this;
  }

  public ScriptWriter indent() {
    indent++;
    return this;
  }

  public ScriptWriter outdent() {
    indent--;
    return this;
  }

  public ScriptWriter endStatement() {
    return write(";").newLine();
  }

  /** The context argument that ends every call. */
  public ScriptWriter tail() {
    return write(contextType());
  }

  public String uniqueName(String base) {
    // The counter is shared by all bases and never reset, so "i" then "x" give "i1" and "x2",
    // unique across scopes.
    String name = base + (++counter);
    names.put(base, name);
    return name;
  }

  public String lookupName(String base) {
    // An unmapped or released base stands for itself.
    return names.getOrDefault(base, base);
  }

  public void releaseName(String base) {
    names.remove(base);
  }

  public void endScope() {
    names.clear();
  }

  public String contextType() {
    return "ctx";
  }

  /** The arguments of a tag call: its name, each expression's text (or null), and its options. */
  public void writeCall(String cls, String name, Expression template, Expression templateData, Expression input,
      Expression output, Expression target, Expression saveAs, String onError, boolean runLocal, String baseDirCode) {
    write(quote(name));
    // The six expressions in fixed order, each as quoted text or the bare word null.
    for (Expression e : new Expression[] {template, templateData, input, output, target, saveAs}) {
      write(", ").write(e == null ? "null" : quote(e.getText()));
    }
    write(", ").write(onError == null ? "null" : quote(onError)).write(", " + runLocal + ", " + baseDirCode);
  }

  private static String quote(String text) {
    // Backslashes are escaped before quotes, else the backslash added for a quote would be
    // doubled; a"b\c becomes "a\"b\\c".
    return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }

  @Override
  public String toString() {
    return out.toString();
  }
}
