package RentaLor;

/**
 * A condition of a query: a comparison or a compound of conditions.
 */
public abstract class Criteria {
}
