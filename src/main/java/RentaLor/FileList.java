package RentaLor;

import java.util.ArrayList;

/**
 * A list of ArchiveFile in a 7z archive database.
 */
public class FileList extends ArrayList<ArchiveFile> {
}
