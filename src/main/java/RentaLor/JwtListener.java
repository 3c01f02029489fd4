package RentaLor;

/**
 * Receives a token processor's log lines and the claims it reads.
 */
public interface JwtListener {
  void onLog(int level, String message);

  void onClaim(String name, String value, int type);
}
