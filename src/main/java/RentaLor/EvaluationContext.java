package RentaLor;

/**
 * The state a SQL function is evaluated in; the functions here need none of it.
 */
public class EvaluationContext {
}
