package RentaLor;

import java.util.ArrayList;

/**
 * A list of Boolean in a 7z archive database.
 */
public class BooleanList extends ArrayList<Boolean> {
}
