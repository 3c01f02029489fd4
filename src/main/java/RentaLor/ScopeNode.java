package RentaLor;

/**
 * Marks a template tag that opens a scope of its own, with catch and finally children.
 */
public interface ScopeNode {
}
