package RentaLor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A regular expression searched for in texts.
 */
public class RegexPattern {
  private final Pattern pattern;

  public RegexPattern(String pattern) {
    // DOTALL lets a dot match line breaks in multi-line texts.
    this.pattern = Pattern.compile(pattern, Pattern.DOTALL);
  }

  public boolean isMatch(String text) {
    return pattern.matcher(text).find();
  }

  /** The first match in the text, with its groups. */
  public Matcher match(String text) {
    Matcher m = pattern.matcher(text);
    // Throws instead of returning a matcher that has no match to read groups from.
    if (!m.find()) {
      throw new IllegalStateException("No match.");
    }
    return m;
  }
}
