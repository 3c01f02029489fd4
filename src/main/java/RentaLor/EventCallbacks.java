package RentaLor;

/**
 * Marks a receiver of protocol notifications.
 */
public interface EventCallbacks {
}
