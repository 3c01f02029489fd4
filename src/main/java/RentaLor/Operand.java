package RentaLor;

/**
 * A value in a SQL criteria tree: a function call, a literal or a list.
 */
public interface Operand {
}
