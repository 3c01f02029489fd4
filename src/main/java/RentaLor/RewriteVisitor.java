package RentaLor;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of the query rewrite pipeline: run visits, depth first, every node of the tree that the
 * step accepts.
 */
abstract class RewriteVisitor {
  protected final RewriteStep step;
  protected final ParseTree parseTree;

  protected RewriteVisitor(RewriteStep step, ParseTree parseTree) {
    this.step = step;
    this.parseTree = parseTree;
  }

  public void run() {
    // All nodes are gathered before any visit. Changes made by a visit do not disturb this walk,
    // and nodes a visit adds are not visited.
    List<QueryNode> nodes = new ArrayList<>();
    collect(parseTree.getRoot(), nodes);
    for (QueryNode node : nodes) {
      if (accepts(node)) {
        visit(node);
      }
    }
  }

  private static void collect(QueryNode node, List<QueryNode> nodes) {
    // A parent comes before its children.
    nodes.add(node);
    for (QueryNode child : node.getChildren()) {
      collect(child, nodes);
    }
  }

  protected boolean isSelect(QueryNode node) {
    return node instanceof SelectStatement;
  }

  protected abstract void visit(QueryNode node);

  protected abstract boolean accepts(QueryNode node);
}
