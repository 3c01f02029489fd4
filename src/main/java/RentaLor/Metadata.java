package RentaLor;

import java.util.ArrayList;
import java.util.List;

/**
 * A service's metadata: one entry per schema, and the OData version it declares.
 */
public class Metadata {
  public List<CatalogEntry> entries = new ArrayList<>();
  public String version = "";
}
