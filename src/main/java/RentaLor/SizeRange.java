package RentaLor;

/**
 * Allowed sizes in bits: min to max in steps of step, or min alone when step is 0.
 */
public class SizeRange {
  private final int min;
  private final int max;
  private final int step;

  public SizeRange(int min, int max, int step) {
    this.min = min;
    this.max = max;
    this.step = step;
  }

  public boolean contains(int bits) {
    // Step 0 admits only min; min 128, max 256 and step 64 admit 128, 192 and 256.
    return step == 0 ? bits == min : bits >= min && bits <= max && (bits - min) % step == 0;
  }
}
