package RentaLor;

/**
 * Escapes the characters that PropertyList.parseLine reads as syntax ('\\', '=' and ':') with a
 * backslash, and removes such escapes again.
 */
class PropertyEscaper {
  static String escape(String s) {
    StringBuilder sb = new StringBuilder();
    for (char c : s.toCharArray()) {
      // Example: a=b becomes a\=b, and a\b becomes a\\b, so unescape can restore the backslash.
      if (c == '\\' || c == '=' || c == ':') {
        sb.append('\\');
      }
      sb.append(c);
    }
    return sb.toString();
  }

  static String unescape(String s) {
    if (s == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // A backslash at the very end has nothing to escape and is kept as it is.
      if (c == '\\' && i < s.length() - 1) {
        c = s.charAt(++i);
      }
      sb.append(c);
    }
    return sb.toString();
  }
}
