package RentaLor;

/**
 * One pair of a connection string: the key as written, its normalized form and the value.
 */
public class NameValuePair {
  /**
   * No field has an initializer, so each one is null until it is assigned.
   */
  public String rawKey;
  public String key;
  public String value;
}
