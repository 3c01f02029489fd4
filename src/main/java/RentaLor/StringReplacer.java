package RentaLor;

/**
 * Replaces text literally: pairs holds what to find and its replacement, pair after pair.
 */
public class StringReplacer {
  public String replace(String input, String[] pairs) {
    // Pairs apply in order, each on the previous result; an odd last entry is ignored.
    for (int i = 0; i + 1 < pairs.length; i += 2) {
      input = input.replace(pairs[i], pairs[i + 1]);
    }
    return input;
  }
}
