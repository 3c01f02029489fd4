package RentaLor;

import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Where a template renders: its output, variables and named items, the scope it shares with the
 * templates it renders, and the locations and errors met on the way.
 */
public class RenderContext {
  /** What nested renders share: the stack of templates being rendered and the parameter names. */
  public static class Scope {
    public Stack<String> renderStack = new Stack<>();
    public List<String> paramNames = new ArrayList<>();
  }

  public Scope scope = new Scope();
  public Object engine;
  public Map<String, Object> variables = new HashMap<>();
  private final OutputStream output;
  private final Map<String, SettingsMap> items = new HashMap<>();
  private final SettingsMap current = new SettingsMap("");
  private final Deque<Object> locations = new ArrayDeque<>();
  private final List<ConnectionException> errors = new ArrayList<>();

  public RenderContext(OutputStream output) {
    this.output = output;
  }

  public RenderContext createChild(Renderable tag, SettingsMap item, OutputStream output) {
    RenderContext child = new RenderContext(output);
    if (item != null) {
      // The child starts with only the given item; the parent's items and variables are not
      // carried over.
      child.items.put(item.key, item);
    }
    return child;
  }

  public OutputStream getOutput() {
    return output;
  }

  public SettingsMap getOrCreateItem(String name) {
    // Missing items are made on demand and kept under their name.
    return items.computeIfAbsent(name, SettingsMap::new);
  }

  public SettingsMap getItem(String name) {
    // Unlike findItem, never returns null, since a missing item is created.
    return getOrCreateItem(name);
  }

  /** The item, or null when there is none of that name. */
  public SettingsMap findItem(String name) {
    return items.get(name);
  }

  public SettingsMap currentItem() {
    return current;
  }

  public void pushLocation(Object location) {
    // Null is stored as an empty string because ArrayDeque rejects null elements.
    locations.push(location == null ? "" : location);
  }

  public void enter(Object node) {
  }

  public void exit(Object node) {
    // Removes the latest location; on an empty stack poll returns null instead of throwing.
    locations.poll();
  }

  public void reportError(Renderable tag, ConnectionException error) {
    // Errors are collected, not thrown, so rendering can go on.
    errors.add(error);
  }

  public List<ConnectionException> getErrors() {
    return errors;
  }

  /** A variable's text, or an item attribute named "item.attribute"; null when neither is set. */
  public String lookup(String name) {
    Object value = variables.get(name);
    // A variable wins over an item attribute of the same name.
    if (value != null) {
      return String.valueOf(value);
    }
    int dot = name.indexOf('.');
    // "user.name" reads attribute name of item user. "title" or ".title" reads title from the
    // current item.
    SettingsMap item = dot > 0 ? findItem(name.substring(0, dot)) : current;
    return item == null ? null : item.get(name.substring(dot + 1));
  }
}
