package RentaLor;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a parsed query, holding its child nodes (such as subqueries).
 */
public abstract class QueryNode {
  private final List<QueryNode> children = new ArrayList<>();

  public List<QueryNode> getChildren() {
    // Returns the list itself, so callers add children to it directly.
    return children;
  }
}
