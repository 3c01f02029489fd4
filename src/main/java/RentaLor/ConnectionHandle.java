package RentaLor;

/**
 * An opened connection: the user's settings and the connection context configured from them.
 */
public class ConnectionHandle {
  private final ConnectionSettings settings;
  private final ConnectionProperties properties;

  /**
   * Neither argument is copied, so later changes to either show through the handle.
   */
  public ConnectionHandle(ConnectionSettings settings, ConnectionProperties properties) {
    this.settings = settings;
    this.properties = properties;
  }

  public ConnectionSettings getSettings() {
    return settings;
  }

  public ConnectionProperties getProperties() {
    return properties;
  }
}
