/*
 * Rewrite pass for the asterisk-expansion step that acts only on SELECT nodes and hands each one
 * to a rewriter, which adds problems to the caller's shared error list instead of throwing.
 */
package RentaLor;

import java.util.List;

final class AsteriskExpansionVisitor extends RewriteVisitor {
   private List<Exception> errors;

   public AsteriskExpansionVisitor(ParseTree parseTree, List<Exception> errors) {
      super(RewriteStep.ExpandAsterisk, parseTree);
      this.errors = errors;
   }

   @Override
   protected void visit(QueryNode part) {
      AsteriskExpander expander = new AsteriskExpander(null, this.errors, true);
      (new AsteriskRewriter(expander, this.errors)).rewrite((SelectStatement)part, this.parseTree);
   }

   @Override
   protected boolean accepts(QueryNode part) {
      return this.isSelect(part);
   }
}
