package RentaLor;

import java.util.Vector;

/**
 * A JSON document walked by paths such as "/json/keys/[2]/kid" (see JsonWrapper); exists selects
 * the node it finds, and the text of an object or array is its JSON.
 */
public class XmlJsonDocument extends JsonWrapper {
  public XmlJsonDocument(Object parent, Object provider) {
    super(parent, provider);
  }

  public void reset() {
    setInput("");
  }

  public void setNamespaceAware(boolean aware) {
  }

  public void setMode(int mode) {
  }

  public void parse(String json) {
    setInput(json);
    try {
      parse();
    } catch (TokenException e) {
      // Parse errors surface as EapException 900 carrying the tokenizer's message.
      throw new EapException(900, "Invalid JSON: " + e.getMessage());
    }
  }

  public boolean exists(String path) {
    return select(path);
  }

  public String getText() {
    return getNodeValue();
  }

  /** The number of children of the selected node; 0 for a value. */
  public int count() {
    return getChildren().size();
  }

  public Vector getChildren() {
    Vector<XmlNode> children = new Vector<>();
    String path = getPath();
    // Child indices start at 1. Each child select moves the selection, so select(path) goes back
    // before the next index is tried.
    for (int i = 1; select(path + "/[" + i + "]"); i++) {
      children.add(new XmlNode(getNodeName(), getNodeValue()));
      select(path);
    }
    return children;
  }

  public String getXPath() {
    return getPath();
  }

  public String getElement() {
    return getNodeName();
  }

  /** The path of the selected node's parent. */
  public String getParent() {
    String path = getPath();
    // The root "/json" has no parent; "/json/keys/[2]" gives "/json/keys".
    return path.equals("/json") ? "" : path.substring(0, path.lastIndexOf('/'));
  }

  public String getSubTree() {
    return getNodeValue();
  }
}
