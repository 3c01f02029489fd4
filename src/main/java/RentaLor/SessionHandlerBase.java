package RentaLor;

/**
 * Base of the session handlers; keeps the owner, which may be null.
 */
public class SessionHandlerBase {
  private final SessionOwner owner;

  public SessionHandlerBase(SessionOwner owner) {
    this.owner = owner;
  }

  /**
   * May be null; callers must check.
   */
  public SessionOwner getOwner() {
    return owner;
  }
}
