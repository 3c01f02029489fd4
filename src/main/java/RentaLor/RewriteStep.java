package RentaLor;

/**
 * The steps of the query rewrite pipeline.
 */
enum RewriteStep {
  /**
   * The one step a RewriteVisitor can carry at present.
   */
  ExpandAsterisk
}
