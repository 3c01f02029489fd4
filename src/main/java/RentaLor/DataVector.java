package RentaLor;

import java.util.ArrayList;

/**
 * A list of byte[] in a 7z archive database.
 */
public class DataVector extends ArrayList<byte[]> {
}
