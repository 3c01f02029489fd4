package RentaLor;

import java.nio.charset.StandardCharsets;

/**
 * A mutable text; its bytes are UTF-8.
 */
public class TextBuffer {
  private final StringBuilder text = new StringBuilder();

  public void set(String value) {
    text.setLength(0);
    // Null clears the text instead of storing "null".
    if (value != null) {
      text.append(value);
    }
  }

  public String get() {
    return text.toString();
  }

  public void clear() {
    text.setLength(0);
  }

  public int length() {
    return text.length();
  }

  public void setBytes(byte[] bytes) {
    set(new String(bytes, StandardCharsets.UTF_8));
  }

  public byte[] getBytes() {
    return get().getBytes(StandardCharsets.UTF_8);
  }

  public void append(String value) {
    // Unlike set, this appends the four characters "null" for null.
    text.append(value);
  }

  public void appendInt(int value) {
    text.append(value);
  }

  public void appendChar(char value) {
    text.append(value);
  }

  /** Whether the text equals the value. */
  public boolean matches(String value) {
    // The comparison is case-sensitive, and null gives false.
    return get().equals(value);
  }
}
