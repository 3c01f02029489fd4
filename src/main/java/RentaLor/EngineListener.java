package RentaLor;

/**
 * A user's listener for a token engine's output lines and events.
 */
public interface EngineListener extends EngineCallback {
}
