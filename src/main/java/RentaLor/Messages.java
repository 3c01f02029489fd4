package RentaLor;

/**
 * Looks up the text of a message; messages are kept in English as written.
 */
class Messages {
  static String getMessage(String message) {
    return message;
  }
}
