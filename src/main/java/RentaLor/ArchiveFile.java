package RentaLor;

import java.util.Date;

/**
 * A file or directory entry of a 7z archive.
 */
public class ArchiveFile {
  public int index;
  public boolean folderHasCrc;
  public String name;
  public Date creationTime;
  public Date accessTime;
  public Date modificationTime;
  public boolean attributesDefined;
  public int attributes;
  public long startPosition;
  public boolean isDirectory;
  public long size;
  public int crc;
  public boolean crcDefined;

  /** Entries with data; empty files and directories have none. */
  public boolean hasStream() {
    // A zero-length file has no data in the packed streams.
    return !isDirectory && size > 0;
  }

  /** A Windows FILETIME (100 ns units since 1601-01-01 UTC) as a Date; 0 gives null. */
  public static Date convertTime(long fileTime) {
    // Divide by 10,000 for milliseconds, then subtract the 11,644,473,600,000 ms from 1601 to
    // 1970; 116444736000000000 gives the epoch.
    return fileTime == 0 ? null : new Date(fileTime / 10000 - 11644473600000L);
  }
}
