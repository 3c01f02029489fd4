package RentaLor;

/**
 * Where OData error payloads keep their message: JSON paths (v2 error.message.value, v4
 * error.message) first, then XML element paths.
 */
public class ErrorConstants {
  /**
   * Tried in order; the first path that holds a value wins.
   */
  public static final String[] PRIMARY_ERROR_PATHS = {"/error/message/value", "/error/message", "/odata.error/message/value"};
  /**
   * Each path starts with the root element's local name.
   */
  public static final String[] SECONDARY_ERROR_PATHS = {"error/message", "error/innererror/message"};
}
