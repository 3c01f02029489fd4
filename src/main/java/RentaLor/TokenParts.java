package RentaLor;

import java.util.ArrayList;
import java.util.List;

/**
 * The dot-separated parts of a compact token.
 */
public class TokenParts {
  /**
   * TokenSplitter fills and clears this list; getPart throws for an index at or past getPartCount.
   */
  final List<String> parts = new ArrayList<>();

  public int getPartCount() {
    return parts.size();
  }

  public String getPart(int index) {
    return parts.get(index);
  }
}
