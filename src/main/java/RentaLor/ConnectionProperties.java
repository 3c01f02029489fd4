package RentaLor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The internal connection context (or one record): named values matched without regard to case,
 * each name kept as first written. A name may hold several values, added one by one; getValue
 * gives the first.
 */
public class ConnectionProperties {
  private final Map<String, List<String>> values = new LinkedHashMap<>();
  private final Map<String, String> names = new LinkedHashMap<>();

  public String get(String name) {
    List<String> list = values.get(StringUtils.normalizeKey(name));
    return list == null || list.isEmpty() ? null : list.get(0);
  }

  /** The names held, in the order they were first set. */
  public Iterable<String> keys() {
    // Returns a copy, so setting values while iterating does not disturb the loop.
    return new ArrayList<>(names.values());
  }

  /** All values of the name, in the order they were added. */
  public List<String> getValues(String name) {
    // An unknown name gives a fresh empty list, which is not stored.
    return values.getOrDefault(StringUtils.normalizeKey(name), new ArrayList<>());
  }

  public void setValue(String name, String value) {
    // Clears any earlier values, so afterwards the name holds only this one.
    values.put(StringUtils.normalizeKey(name), new ArrayList<>());
    addValue(name, value);
  }

  public void addValue(String name, String value) {
    // The first spelling stays, even when a later call uses different case.
    names.putIfAbsent(StringUtils.normalizeKey(name), name);
    values.computeIfAbsent(StringUtils.normalizeKey(name), k -> new ArrayList<>()).add(value);
  }
}
