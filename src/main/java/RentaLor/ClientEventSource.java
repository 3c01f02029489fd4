package RentaLor;

/**
 * Relays a client's authorization answer and string-array events to its container.
 */
public interface ClientEventSource {
  void relayAuthResponse(String code, String error, String state, String[] args, String[] vals);

  /**
   * names and values are relayed as arrays, alongside the authorization answer's relay.
   */
  void onStringArrays(String[] names, String[] values);
}
