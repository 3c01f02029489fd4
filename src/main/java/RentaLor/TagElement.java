package RentaLor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A parsed template tag: its name, attributes, location in the template, the handler built for
 * it and its attached children.
 */
public class TagElement {
  /** Settings of the template the tag comes from. */
  public static class Config {
    public String baseDir;
  }

  public String name;
  public Config config = new Config();
  /**
   * Keys are the names as given, so names that differ in case are separate entries; setting a name
   * again replaces it.
   */
  public Hashtable<String, Attribute> attributes = new Hashtable<>();
  public Object location;
  public Object handler;
  public List<TagElement> children = new ArrayList<>();

  public TagElement(String name, Object location) {
    this.name = name;
    this.location = location;
  }

  public void setAttribute(String name, String value) {
    attributes.put(name, new Attribute(name, value));
  }

  public void attachChild(TagElement child) {
    children.add(child);
  }
}
