package RentaLor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One schema of a service's metadata: its entity sets, the properties (name to Edm type) and keys
 * of its entity types, and its function imports with their parameters (name to type).
 */
public class CatalogEntry {
  public String namespace;
  public List<EntitySetEntry> entitySets = new ArrayList<>();
  /**
   * Linked maps keep names in the order they were added, so listings follow that order.
   */
  public Map<String, Map<String, String>> entityTypes = new LinkedHashMap<>();
  public Map<String, List<String>> keys = new LinkedHashMap<>();
  public Map<String, Map<String, String>> functionImports = new LinkedHashMap<>();
}
