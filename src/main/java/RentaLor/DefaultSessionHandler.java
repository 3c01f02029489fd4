/*
 * Session handler that adds only constructors; the no-argument form passes a null owner.
 */
package RentaLor;

public class DefaultSessionHandler extends SessionHandlerBase {
   public DefaultSessionHandler() {
      this(null);
   }

   public DefaultSessionHandler(SessionOwner owner) {
      super(owner);
   }
}
