package RentaLor;

/**
 * The names, with their namespace prefixes, that one tag goes by.
 */
public class TagNames {
  private final String[] names;

  public TagNames(String... names) {
    this.names = names;
  }

  /** The name the node used, or the first name when it used none of them. */
  public String resolveName(TagElement node) {
    for (String name : names) {
      // The match ignores case, but the listed spelling is returned.
      if (name.equalsIgnoreCase(node.name)) {
        return name;
      }
    }
    // An empty list throws here.
    return names[0];
  }

  /** The keyword under the tag's prefix: keyword("rsb:render", "catch") is "rsb:catch". */
  public static String keyword(String tagName, String keyword) {
    int colon = tagName == null ? -1 : tagName.indexOf(':');
    // A name with no prefix, or null, gives the bare keyword.
    return colon < 0 ? keyword : tagName.substring(0, colon + 1) + keyword;
  }
}
