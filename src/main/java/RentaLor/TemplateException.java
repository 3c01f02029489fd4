package RentaLor;

/**
 * An error in a template tag; the code is the tag's name.
 */
public class TemplateException extends ConnectionException {
  private final TagElement node;

  public TemplateException(String tag, String message, TagElement node) {
    super(tag, message);
    // The node ties the error to the tag it came from.
    this.node = node;
  }

  public TagElement getNode() {
    return node;
  }
}
