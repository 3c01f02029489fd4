package RentaLor;

/**
 * A template attribute expression: text in which each [name] is replaced by the context's value of
 * that variable or item attribute ("item.attribute"), or by nothing when it has none. A backslash
 * keeps the next character as it is.
 */
public class Expression {
  private final String text;
  private final TagElement node;

  public Expression(String text, TagElement node) {
    this.text = text;
    this.node = node;
  }

  public String getText() {
    return text;
  }

  public String evaluate(RenderContext context) throws ConnectionException {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // A trailing backslash has no next character and is kept as it is.
      if (c == '\\' && i + 1 < text.length()) {
        sb.append(text.charAt(++i));
      } else if (c == '[') {
        // The first ] after the [ closes it. Brackets do not nest, and a backslash inside the name
        // is not special.
        int end = text.indexOf(']', i);
        if (end < 0) {
          // An unclosed [ is an error that names the tag, or "expression" when there is none.
          throw new TemplateException(node == null ? "expression" : node.name, "Missing ']' in the expression " + text + ".", node);
        }
        // The name is trimmed, so [ a ] looks up a. A missing value gives empty text.
        String value = context.lookup(text.substring(i + 1, end).trim());
        sb.append(value == null ? "" : value);
        i = end;
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
