package RentaLor;

import java.util.ArrayList;

/**
 * The arguments of a SQL function call.
 */
public class ArgumentList<T> extends ArrayList<T> {
}
