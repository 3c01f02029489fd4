/*
 * Type descriptor whose type code is set to 17 when constructed.
 */
package RentaLor;

class FixedTypeDescriptor extends TypeDescriptor {
   public FixedTypeDescriptor() {
      this.setType(17);
   }
}
