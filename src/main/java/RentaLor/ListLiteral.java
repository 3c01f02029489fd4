package RentaLor;

/**
 * The parenthesized list after IN.
 */
public class ListLiteral implements Operand {
  private final Operand[] items;

  public ListLiteral(Operand[] items) {
    this.items = items;
  }

  public Operand[] getItems() {
    return items;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("(");
    for (int i = 0; i < items.length; i++) {
      sb.append(i > 0 ? ", " : "").append(items[i]);
    }
    return sb.append(')').toString();
  }
}
