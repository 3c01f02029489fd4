package RentaLor;

/**
 * A child of the selected node of an XmlJsonDocument: its name and text.
 */
public class XmlNode {
  private final String name;
  private final String text;

  /**
   * A copy taken when the children were listed; later selection changes leave it as it is.
   */
  XmlNode(String name, String text) {
    this.name = name;
    this.text = text;
  }

  public String getName() {
    return name;
  }

  public String getText() {
    return text;
  }
}
