package RentaLor;

import java.util.ArrayList;

/**
 * A list of Folder in a 7z archive database.
 */
public class FolderList extends ArrayList<Folder> {
}
