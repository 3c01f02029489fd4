package RentaLor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An entity set (or singleton) of a service's metadata, with all its attributes by local name
 * (such as EntityType, or the sap: annotations creatable, updatable and upsertable).
 */
public class EntitySetEntry {
  public String name;
  /**
   * LinkedHashMap keeps the attributes in insertion order.
   */
  public Map<String, String> attributes = new LinkedHashMap<>();
}
