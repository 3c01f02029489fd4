package RentaLor;

/**
 * Two values with a bound fixed by the subclass.
 */
public class PairBase {
  private final Object first;
  private final Object second;
  /**
   * Stored as given; nothing here checks the two values against it.
   */
  private final int bound;

  public PairBase(Object first, Object second, int bound) {
    this.first = first;
    this.second = second;
    this.bound = bound;
  }

  public Object getFirst() {
    return first;
  }

  public Object getSecond() {
    return second;
  }

  public int getBound() {
    return bound;
  }
}
