/*
 * Splits the text into tokens once, on first need, and hands them out in order; changing the text,
 * the delimiter or the trimming drops the queue, so the next call splits again from the start.
 */
package RentaLor;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Pattern;

/**
 * Splits a text at a delimiter, optionally trimming the tokens.
 */
public class Tokenizer {
  private String text = "";
  private String delimiter = ",";
  private boolean trim;
  private Deque<String> tokens;

  public void setText(String text, String delimiter) {
    this.text = text;
    this.delimiter = delimiter;
    this.tokens = null;
  }

  public void setTrimTokens(boolean trim) {
    this.trim = trim;
    this.tokens = null;
  }

  private Deque<String> tokens() {
    if (tokens == null) {
      tokens = new ArrayDeque<>();
      // The delimiter is quoted so it matches literally, and limit -1 keeps empty tokens: "a,,b,"
      // with "," gives "a", "", "b", "".
      for (String token : text.split(Pattern.quote(delimiter), -1)) {
        tokens.add(trim ? token.trim() : token);
      }
    }
    return tokens;
  }

  public boolean hasMoreTokens() {
    return !tokens().isEmpty();
  }

  public String nextToken() {
    return tokens().poll();
  }
}
