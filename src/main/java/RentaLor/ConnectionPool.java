package RentaLor;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps idle HTTP clients by key, so pooled requests reuse their client and its open connection.
 */
public class ConnectionPool {
  private static final ConnectionPool INSTANCE = new ConnectionPool();
  private final Map<String, Deque<PooledConnection>> idle = new HashMap<>();

  public static ConnectionPool getInstance() {
    return INSTANCE;
  }

  public static String createKey(String url, String poolKey, String certFile, String certSubject) {
    // A difference in any part gives a separate pool, and a null part appears as "null".
    return url + "|" + poolKey + "|" + certFile + "|" + certSubject;
  }

  /** An idle connection of the key when pooling, else a new one. */
  public synchronized PooledConnection acquire(String key, boolean usePool) throws Exception {
    Deque<PooledConnection> connections = idle.get(key);
    if (usePool && connections != null && !connections.isEmpty()) {
      // Gives back the connection released most recently.
      return connections.pop();
    }
    // An unpooled connection gets a null key, so release closes it rather than keeping it.
    return new PooledConnection(usePool ? key : null);
  }

  /** Keeps a pooled connection for reuse; closes any other. */
  public synchronized void release(PooledConnection connection) {
    if (connection.key == null) {
      connection.close();
    } else {
      idle.computeIfAbsent(connection.key, k -> new ArrayDeque<>()).push(connection);
    }
  }

  public synchronized void discard(PooledConnection connection) {
    connection.close();
  }
}
