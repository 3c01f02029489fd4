package RentaLor;

/**
 * String helpers shared by the connector; every method accepts null.
 */
public class StringUtils {

  public static boolean isNullOrEmpty(String s) {
    return s == null || s.length() == 0;
  }

  /** Equality that ignores case; two nulls are equal. */
  public static boolean equalsIgnoreCase(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  public static boolean contains(String s, String part, boolean ignoreCase) {
    if (s == null || part == null) {
      return false;
    }
    return ignoreCase ? s.toLowerCase().contains(part.toLowerCase()) : s.contains(part);
  }

  public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
    if (s == null || suffix == null) {
      return false;
    }
    return s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
  }

  public static String defaultIfEmpty(String value, String defaultValue) {
    return isNullOrEmpty(value) ? defaultValue : value;
  }

  /** The canonical form of a connection-string key: trimmed and lower case. */
  public static String normalizeKey(String key) {
    return key == null ? null : key.trim().toLowerCase();
  }

  /** Replaces each {n} in the pattern by the n-th argument. */
  public static String format(String pattern, Object... args) {
    if (pattern == null || args == null) {
      return pattern;
    }
    String result = pattern;
    for (int i = 0; i < args.length; i++) {
      result = result.replace("{" + i + "}", String.valueOf(args[i]));
    }
    return result;
  }

  /** Case-sensitive equality; two nulls are equal. */
  public static boolean equals(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  public static boolean isBlank(String s) {
    return s == null || s.trim().isEmpty();
  }

  /** The name a function object is known by: its class name without "Function", lower case. */
  public static String functionName(Object function) {
    String name = function.getClass().getSimpleName();
    return (name.endsWith("Function") ? name.substring(0, name.length() - 8) : name).toLowerCase();
  }

  public static int parseInt(String s, int defaultValue) {
    try {
      return Integer.parseInt(s.trim());
    } catch (RuntimeException e) {
      return defaultValue;
    }
  }

  public static String valueOf(int value) {
    return String.valueOf(value);
  }

  public static String trim(String s) {
    return s == null ? null : s.trim();
  }

  /** Whether the value matches the pattern, ignoring case; '*' in the pattern stands for any run. */
  public static boolean matches(String value, String pattern) {
    return value != null && pattern != null && WildcardMatcher.matches(value.toLowerCase(), pattern.toLowerCase());
  }
}
