package RentaLor;

/**
 * A template tag that takes child tags.
 */
public interface ChildContainer {
  /**
   * May refuse a child by throwing TemplateException.
   */
  void addChild(TagElement node) throws TemplateException;

  void complete(RenderContext context, SettingsMap settings) throws ConnectionException;
}
