package RentaLor;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

/**
 * Text helpers of PropertyList.
 */
class TextUtil {
  static final String NEWLINE = System.lineSeparator();

  static <K> Enumeration<K> keys(Map<K, ?> map) {
    // The enumeration walks the map's live key set.
    return Collections.enumeration(map.keySet());
  }
}
