package RentaLor;

import java.util.ArrayList;

/**
 * A list of Long in a 7z archive database.
 */
public class LongList extends ArrayList<Long> {
}
