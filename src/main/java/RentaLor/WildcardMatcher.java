package RentaLor;

/**
 * Matches text against a pattern in which '*' stands for any run of characters and '?' for one.
 */
class WildcardMatcher {
  static boolean matches(String text, String pattern) {
    int t = 0, p = 0, star = -1, mark = 0;
    while (t < text.length()) {
      if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == text.charAt(t))) {
        t++;
        p++;
      } else if (p < pattern.length() && pattern.charAt(p) == '*') {
        // Remember the last '*' and where its run began. On a later mismatch, the star swallows
        // one more character and matching resumes after it.
        star = p++;
        mark = t;
      } else if (star >= 0) {
        p = star + 1;
        t = ++mark;
      } else {
        return false;
      }
    }
    // Trailing stars match an empty rest, so "ab" matches "ab*".
    while (p < pattern.length() && pattern.charAt(p) == '*') {
      p++;
    }
    return p == pattern.length();
  }
}
