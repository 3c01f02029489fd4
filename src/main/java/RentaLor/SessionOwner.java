package RentaLor;

/**
 * Owns the sessions that a session handler serves.
 */
public interface SessionOwner {
}
