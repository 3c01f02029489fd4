package RentaLor;

/**
 * Splits a compact token at its dots.
 */
class TokenSplitter {
  static void split(String token, TokenParts parts) {
    parts.parts.clear();
    // Any earlier parts are dropped first. Limit -1 keeps empty parts: "a..b." gives "a", "", "b",
    // "".
    for (String part : token.trim().split("\\.", -1)) {
      parts.parts.add(part);
    }
  }
}
