package RentaLor;

import java.util.ArrayList;

/**
 * A list of Integer in a 7z archive database.
 */
public class IntList extends ArrayList<Integer> {
}
