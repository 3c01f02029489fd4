package RentaLor;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

/**
 * Text helpers of PropertyList; each accepts null.
 */
class TextUtil {
  static final String NEWLINE = System.lineSeparator();

  static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  static String trim(String s) {
    return s == null ? null : s.trim();
  }

  static <K> Enumeration<K> keys(Map<K, ?> map) {
    return Collections.enumeration(map.keySet());
  }
}
