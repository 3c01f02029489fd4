package RentaLor;

/**
 * A date-range literal such as NEXT_N_WEEKS(n): count units from a start to an end, start first.
 */
abstract class DateBounds {
  protected final ConfigSource config;
  protected int count;

  protected DateBounds(ConfigSource config) {
    this.config = config;
  }

  /**
   * DateLiteralResolver sets this from the call's single argument before the bounds are handed
   * out.
   */
  public void setCount(int count) {
    this.count = count;
  }

  public abstract String getName();

  public abstract Literal getStart();

  public abstract Literal getEnd();
}
