package RentaLor;

import java.util.ArrayList;

/**
 * A list of PackStream in a 7z archive database.
 */
public class PackStreamList extends ArrayList<PackStream> {
}
