package RentaLor;

/**
 * An HTTP client kept under a pool key. The first open makes the client; later opens reuse it, and
 * then its one-time settings are already applied.
 */
public class PooledConnection {
  final String key;
  private NativeHttpClient client;
  private boolean initialized;
  private boolean reused;

  PooledConnection(String key) {
    this.key = key;
  }

  public NativeHttpClient open(EventSink sink) {
    // Only the first open creates the client; each later open marks it reused and initialized.
    if (client == null) {
      client = new NativeHttpClient();
    } else {
      initialized = true;
      reused = true;
    }
    // The sink is replaced on every open, so events go to the latest caller.
    client.setEventSink(sink);
    return client;
  }

  public boolean isInitialized() {
    return initialized;
  }

  public boolean isReused() {
    return reused;
  }

  void close() {
    if (client != null) {
      client.close();
    }
  }
}
