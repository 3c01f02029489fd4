/*
 * Applies a unary operator, chosen by its code, to the value of its single operand; it returns the
 * text #Error! when the operator does not fit the value.
 */
package RentaLor;

class UnaryExpression extends FormulaExpression {
   private int op;
   private FormulaExpression rightChild;

   public UnaryExpression(int op, FormulaExpression rightChild, int precedence) {
      super(precedence);
      this.op = op;
      this.rightChild = rightChild;
   }

   @Override
   protected Object evaluate(String[] rows) throws ExpressionException {
      Object right = this.rightChild.evaluate(rows);
      if (this.isNumeric(right)) {
         double value = this.toDouble(right);
         switch(this.op) {
         case 11:
            return 0.0D - value;
         case 12:
            // Op 12 gives 0 for positive values and 1 for zero or negative ones; op 13 truncates
            // first, so 5.7 becomes ~5 = -6.
            return value > 0.0D ? 0 : 1;
         case 13:
            return ~((int)value);
         }
      } else if (this.op == 12 && this.isBooleanMode()) {
         if (right != null) {
            if (StringUtils.equalsIgnoreCase((String)right, "true")) {
               return false;
            }

            if (StringUtils.equalsIgnoreCase((String)right, "false")) {
               return true;
            }
         }
      }

      return "#Error!";
   }

   @Override
   public int getResultType() {
      return this.rightChild.getResultType();
   }
}
