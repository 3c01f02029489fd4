/*
 * Parses the header database of a 7z archive held in a RandomAccessInput. readDatabase checks the
 * 32-byte signature header, then loads the next header; when that header is encoded, it is decoded
 * first through a folder decoder. It then walks the header's id-tagged sections to fill folders,
 * packStreams and files. Every parser method pulls bytes through readByte, which serves
 * headerBuffer while it holds data and inStream after that, so setHeaderBuffer switches the source
 * for all readers at once. Once readDatabase has run, openPackStream, applyCoderPasswords and
 * decodeFolder give access to packed data, and closeInput releases the stream.
 */
package RentaLor;

import java.io.IOException;

class SevenZipReader {
  // '7', 'z', 0xBC, 0xAF, 0x27, 0x1C
  private byte[] signature = new byte[] { 55, 122, -68, -81, 39, 28 };

  /**
   * the version of sevenZip file
   */
  private byte majorVersion;
  private byte minorVersion;

  private RandomAccessInput inStream;
  /**
   * Bytes that readByte serves before it falls back to inStream; null means no buffer is active.
   * headerBufferPos is the next index and headerBufferLimit the exclusive end, and readByte resets
   * all three once either the limit or the array end is reached.
   */
  private byte[] headerBuffer = null;
  private int headerBufferPos = 0;
  private int headerBufferLimit = 0;

  private String archiveName = null;

  // Archive
  public FolderList folders = new FolderList(); // for all blocks
  /**
   * Cleared and refilled by readFileProperties, one entry per file count read from the header.
   */
  public FileList files = new FileList(); // for all files
  /**
   * One entry per packed size in the main header, with offsets counted from the start of inStream.
   */
  public PackStreamList packStreams = new PackStreamList();

  /**
   * Set when the first id after the signature header is not 1, meaning the header had to be
   * decoded before parsing.
   */
  public boolean hasEncodedHeader = false;
  /**
   * Holds the hasCrc result of the encoded header's folder; readDatabase sets it to false for a
   * plain header.
   */
  public boolean hasFolderCrc = false;

  public String getArchiveName() {
    return this.archiveName;
  }

  public SevenZipReader(RandomAccessInput inStream, String archiveName) {
    this.archiveName = archiveName;
    this.inStream = inStream;
  }

  public PackStreamInput openPackStream(PackStream packStream) {
    // The offset can be used directly on inStream because readDatabase counts pack stream offsets
    // from the archive start.
    return new PackStreamInput(inStream, packStream.offset, packStream.size);
  }

  public void closeInput() {
    try {
      inStream.close();
    } catch (IOException e) {
      // Close failures surface as SevenZipException, as for every other I/O error in this class.
      throw new SevenZipException(e);
    }
  }

  /**
   * Set the actual stream object to read the archive
   * 
   * @param inputStream
   */
  public void setInStream(RandomAccessInput inputStream) {
    // headerBuffer is left untouched, so a header buffer still in use is served before the new
    // stream.
    this.inStream = inputStream;
  }

  /**
   * Close the input stream if not null
   */
  public void closeInputIfOpen() {
    // Unlike closeInput, this tolerates a stream that was set to null.
    if (inStream != null) {
      try {
        inStream.close();
      } catch (IOException e) {
        throw new SevenZipException(e);
      }
    }
  }

  /**
   * This function will decode folder if supported
   * 
   * @param folder      the folder to decode
   * @param streams     the pack streams of the folder
   * @param password    Password
   * @param inputStream the packed data
   * @param output      receives the decoded data
   */
  public static void decodeFolder(Folder folder,
      PackStreamList streams, String password, RandomAccessInput inputStream, DecodeOutput output) {
    // Each call builds its own decoder and runs setPassword, init, decode and finish in that
    // order, so no decoder state carries over between folders.
    FolderDecoder decoder = new FolderDecoder();
    decoder.setPassword(password);
    decoder.init();

    decoder.decode(folder, streams, inputStream, output);
    decoder.finish();
  }

  public static void applyCoderPasswords(Folder f, int index,
      PasswordManager passwordManager, boolean forceDefault, String fallbackPassword) {
    // Clearing first keeps coderImpls matched one to one, in the same order, with coders, even
    // when this runs again for the same folder.
    f.coderImpls.clear(); // clear previous coders so we can repopulate
    for (int coderIdx = 0; coderIdx < f.coders.size(); ++coderIdx) {
      CoderInfo coderInfo = f.coders.get(coderIdx);
      Coder coderImpl = Coder.create(coderInfo, false);

      if (coderImpl == null) {
        // Error code 250 marks a method id for which Coder.create returned no implementation.
        throw new SevenZipException(250, "Unsupported method: " + coderInfo.methodId);
      }

      if (coderImpl.isPasswordRequired()) {
        // The manager's password for this index wins only when forceDefault is false and a manager
        // is given; otherwise fallbackPassword is used. readEncodedHeader passes forceDefault true
        // with the archive name.
        String pwd = fallbackPassword;
        if (!forceDefault && passwordManager != null) {
          pwd = passwordManager.getPassword(index);
        }
        // A null or empty password fails with code 105, whichever source it came from.
        if (pwd == null || pwd.length() <= 0)
          throw new SevenZipException(105, "A password is required, but was not supplied.");

        // Pass the password to the coder
        coderImpl.setPassword(pwd);

        // If the coder is AES, we need to derive the key
        // unless we already know it
        if (coderImpl instanceof AesCoder) {
          AesCoder aes = (AesCoder) coderImpl;
          byte[] aesKey = null;
          if (!forceDefault && passwordManager != null) {
            // The manager caches derived AES keys by password string, so a hit skips key
            // generation.
            aesKey = passwordManager.getSaltedPassword(pwd);
          }
          if (aesKey == null || aesKey.length <= 0) {
            // derive the key and cache it in the password manager
            try {
              // A key is generated only on a cache miss; a generation failure is rethrown as
              // SevenZipException.
              aes.generateKey();
            } catch (KeyGenerationException e) {
              throw new SevenZipException(e);
            }
            if (!forceDefault && passwordManager != null) {
              // The new key is stored so that later folders with the same password reuse it.
              passwordManager.putSaltedPassword(pwd, aes.getKey());
            }
          } else {
            // got the key, now pass it in directly
            aes.setKey(aesKey);
          }
        }
      }

      // Coders that need no password are added exactly as created.
      f.coderImpls.add(coderImpl);
    }
  }

  private static int computeCrc(byte[] data, int start, int size) {
    // The CRC covers data[start, start + size).
    CrcCalculator crcCalculator = new CrcCalculator();
    crcCalculator.update(data, start, size);
    return crcCalculator.getValue();
  }

  private static int computeCrc(byte[] data) {
    return computeCrc(data, 0, data.length);
  }

  private void readSignatureHeader() {
    // read signature header
    byte[] signatureHeader = new byte[32];
    // Precondition: inStream is at the archive start and headerBuffer is null, so these 32 bytes
    // come straight from the stream.
    int readSize = readBytes(signatureHeader, 0, 32);
    if (readSize != 32) {
      throw new SevenZipException("Stream length is too short");
    }
    int pos = 0;
    // The six signature bytes are compared in order, and any mismatch aborts.
    for (int i = 0; i < signature.length; ++i) {
      if (signatureHeader[pos] != signature[i]) {
        throw new SevenZipException("Invalid signature");
      }
      pos++;
    }

    // The two version bytes follow the signature at positions 6 and 7.
    majorVersion = signatureHeader[pos];
    pos++;
    minorVersion = signatureHeader[pos];
    pos++;

    // The start header CRC at bytes 8–11 guards the 20 bytes at 12–31 that hold the offset, size
    // and CRC of the next header.
    int startHeaderCrc = readUInt32(signatureHeader, pos);
    pos += 4;

    long nextHeaderOffset = readUInt64(signatureHeader, pos);
    pos += 8;

    long nextHeaderSize = readUInt64(signatureHeader, pos);
    pos += 8;

    int nextHeaderCrc = readUInt32(signatureHeader, pos);
    pos += 4;

    // When all four fields are zero, the next header is found by scanning the end of the stream
    // rather than read from these fields.
    if (startHeaderCrc == 0 && nextHeaderOffset == 0
        && nextHeaderSize == 0 && nextHeaderCrc == 0) {
      try {
        // bytes from the current position to the end of the stream
        long max7zLength = inStream.length() - inStream.getPosition();

        // get header block of max 500 bytes
        int maxHeaderLength = 500;
        // At most the last 500 bytes are scanned; a stream with only 120 bytes after the signature
        // header scans just those 120.
        if (max7zLength < maxHeaderLength) {
          maxHeaderLength = (int) max7zLength;
        }
        byte[] header = new byte[maxHeaderLength];
        inStream.seek(
            inStream.length() - maxHeaderLength);
        inStream.read(header, 0, maxHeaderLength);

        // find next header signature
        int i = maxHeaderLength - 2;
        boolean found = false;
        int size = 0;
        while (i >= 0) {
          if (header[i] == 0x17 && header[i + 1] == 0x06) {
            // The header is taken to run from the pair to the buffer end: a 500-byte buffer with
            // the pair at index 480 gives size 20.
            size = header.length - i;
            found = true;
            break;
          }
          if (header[i] == 0x01 && header[i + 1] == 0x04) {
            size = header.length - i;
            found = true;
            break;
          }
          i--;
        }
        if (!found) {
          // the archive holds only the signature header
          if (inStream.length() == 32) {
            return;
          }
          throwInvalidFormat("Cannot find next header.");
        }
        // With max7zLength 1000 and size 20 this gives offset 980, and the seek below to 32 + 980
        // lands on the pair, 20 bytes before the end of the 1032-byte stream.
        nextHeaderOffset = max7zLength - size;
        nextHeaderSize = size;
        // The expected CRC is taken from the scanned bytes, so the check after the reread compares
        // the stream against this copy.
        nextHeaderCrc = computeCrc(header, i, size);
      } catch (IOException e) {
        throw new SevenZipException(e);
      }
    } else {
      // The start header CRC is checked only when the fields are filled in.
      if (computeCrc(signatureHeader, 12, 20) != startHeaderCrc) {
        throwInvalidFormat("Header invalid");
      }
    }

    try {
      // The next header must lie between the end of the 32-byte prefix and the stream end: a
      // length of 1000 with size 100 allows offsets up to 868.
      if (nextHeaderOffset < 0 || nextHeaderSize < 0
          || nextHeaderSize > inStream.length()
          || nextHeaderOffset > inStream.length() - signatureHeader.length - nextHeaderSize) {
        throwInvalidFormat("Next header out of range");
      }
      inStream.seek(signatureHeader.length + nextHeaderOffset);
    } catch (IOException e) {
      throw new SevenZipException(e);
    }

    // A Java array can hold at most Integer.MAX_VALUE elements, so larger headers are rejected
    // before allocation.
    if (nextHeaderSize > Integer.MAX_VALUE) {
      throw new SevenZipException("The header size is:" + nextHeaderSize
          + ",This version does not support huge array.");
    }

    byte[] packedHeader = new byte[(int) nextHeaderSize];
    readBytes(packedHeader, 0, (int) nextHeaderSize);
    // The CRC covers the whole next header exactly as stored.
    if (computeCrc(packedHeader) != nextHeaderCrc) {
      throwInvalidFormat("Next header invalid");
    }

    // From here on, readByte serves the header bytes from memory.
    setHeaderBuffer(packedHeader, (int) nextHeaderSize);
  }

  private void setHeaderBuffer(byte[] buffer, int limit) {
    this.headerBufferPos = 0;
    this.headerBufferLimit = limit;
    this.headerBuffer = buffer;

  }

  /**
   * Read all the header information from the start of a 7z archive
   * 
   * @throws SevenZipException
   */
  public void readDatabase() throws SevenZipException {
    // After this call, readByte serves the next header from headerBuffer.
    readSignatureHeader();

    int pid = readIntNumber();

    // An id of -1 ends parsing, with no folders or files read.
    if (pid == -1) {
      return;
    }

    DataVector dataVector = new DataVector();
    // Any first id other than 1 is treated as an encoded header. readEncodedHeader decodes it and
    // replaces headerBuffer with the plain bytes, so the next readIntNumber reads and discards the
    // decoded header's own leading id.
    if (pid != 1) { // 0x01 == kHeader
      hasEncodedHeader = true;
      // A base of 32 is passed because the pack position in streams info counts from the end of
      // the signature header.
      readEncodedHeader(32, 0, dataVector);
      // id at the start of the decoded header
      readIntNumber();
    } else {
      hasEncodedHeader = false;
      /* normal header */
      hasFolderCrc = false;
    }
    pid = readIntNumber();

    if (pid == 0x02) { // properties, skipped
      // skipProperties consumes size-prefixed entries up to the closing 0.
      skipProperties();
      pid = readIntNumber();
    }

    if (pid == 0x03) {
      // Section 0x03 also goes through readEncodedHeader, which again swaps headerBuffer for
      // decoded bytes before the next id is read.
      readEncodedHeader(0, 0, dataVector);
      pid = readIntNumber();
    }

    // unpackSizes, digests2 and digestsDefined2 receive one entry per substream in folder order;
    // readFileProperties later hands them out to the files that have streams.
    LongList unpackSizes = new LongList();
    BooleanList digestsDefined2 = new BooleanList();
    IntList digests2 = new IntList();

    LongList packSizes = new LongList();
    BooleanList packCrcsDefined = new BooleanList();
    IntList packCrcs = new IntList();

    IntList numUnpackStreamsVector = new IntList();

    if (pid == 0x04) { // StreamsInfo
      readStreamsInfo(dataVector, 0, packSizes,
          packCrcsDefined, packCrcs, folders,
          numUnpackStreamsVector, unpackSizes, digestsDefined2,
          digests2);

      // Offsets accumulate from 32, each stream starting where the previous one ends: sizes 100
      // and 50 give offsets 32 and 132.
      long offset = 32;

      for (int i = 0; i < packSizes.size(); ++i) {
        PackStream packStream = new PackStream();
        packStream.offset = offset;
        packStream.size = packSizes.get(i);
        packStream.crc = packCrcs.get(i);

        offset += packStream.size;
        packStreams.add(packStream);
      }

      int packIndex = 0;
      // Each folder takes the next f.packedStreams.size() pack streams in order: folders needing 2
      // and 1 get streams 0–1 and 2.
      for (int i = 0; i < folders.size(); ++i) {
        Folder f = folders.get(i);
        // This relies on the sub streams section having left one count per folder in
        // numUnpackStreamsVector.
        f.numUnpackStreams = numUnpackStreamsVector.get(i);
        f.packStreams = new PackStreamList();
        for (int j = 0; j < f.packedStreams.size(); ++j) {
          f.packStreams.add(packStreams
              .get(packIndex + j));
        }
        packIndex += f.packedStreams.size();
      }

      pid = readIntNumber();
    }

    // Collects the ids of sections seen: 6 and 10 when present, then the 0x09 and file property
    // ids that readFileProperties records.
    IntList dataVector2 = new IntList();

    // An id of 0 here means the header has no files section; any id other than 0x05 is rejected.
    if (pid == 0x00) { // End
      return;
    } else if (pid != 0x05) { // files info
      throwInvalidFormat();
    }

    if (!packSizes.isEmpty()) {
      dataVector2.add(6);
    }

    if (!digests2.isEmpty()) {
      dataVector2.add(10);
    }

    readFileProperties(files,
        dataVector2, unpackSizes, digests2, digestsDefined2,
        dataVector);
    int fileIdx = 0;
    // Files are walked in order, and only those with a stream count toward a folder's
    // numUnpackStreams. For a folder with 2 streams and files [stream, dir, stream], fileIndices
    // becomes [0, 2] and fileIdx ends at 3.
    for (int i = 0; i < folders.size(); ++i) {
      Folder f = folders.get(i);
      // only files with a stream count towards the folder's unpack streams
      for (int j = 0; j < f.numUnpackStreams;) {
        ArchiveFile file = files.get(fileIdx);
        file.index = fileIdx;
        // index and folderHasCrc are also set on stream-less files that fall between a folder's
        // streams.
        file.folderHasCrc = f.hasCrc();
        if (file.hasStream()) {
          f.fileIndices.add(fileIdx);
          j++;
        }
        fileIdx++;
      }
    }
  }

  private void skipProperties() {
    // Each entry is an id followed by size-prefixed data, and the list ends at id 0.
    int id = 0;
    while ((id = readIntNumber()) != 0x00) {
      skipData();
    }
  }

  private void readExternal(DataVector dataVector) {
    // A nonzero flag means the data lives in a buffer from dataVector, chosen by index; index 0
    // and indices beyond the end are rejected. The chosen buffer replaces headerBuffer, and once
    // it is used up, reads fall back to inStream.
    boolean external = (readByte() != 0);
    if (external) {
      int dataIndex = readCount();
      if (dataIndex <= 0 || dataIndex >= dataVector.size()) {
        throwInvalidFormat("Read External part data error");
      }
      setHeaderBuffer(dataVector.get(dataIndex),
          dataVector.get(dataIndex).length);
    }
  }

  private void readFileProperties(
      FileList files,
      IntList dataVector,
      LongList unpackSizes,
      IntList digests,
      BooleanList digestsDefined,
      DataVector dataVector2) {
    // init _files:
    files.clear();

    // Each file needs at least one bit, so 10 remaining header bytes allow at most 80 files.
    int numFiles = readBoundedCount(8);

    for (int i = 0; i < numFiles; ++i) {
      files.add(new ArchiveFile());
    }

    // 0x09 is always recorded first, before any property ids read below.
    dataVector.add(0x09);
    BooleanList emptyStreamBools = new BooleanList();
    // Until a 0x0E vector arrives, every file is treated as having a stream.
    fillBitVector(emptyStreamBools, numFiles, false);

    BooleanList emptyFileBools = new BooleanList();
    BooleanList antiBools = new BooleanList();
    int numEmptyStreams = 0;
    for (;;) {
      int pid = readIntNumber();
      if (pid == 0) {
        break;
      }
      // The size is used only to skip properties that are not parsed.
      long size = readNumber();
      boolean addPropIdToList = true;
      boolean readSuccess = true;
      // Ids above 0x40000000 are skipped and not recorded.
      if (pid > 0x40000000) {
        readSuccess = false;
        skipBytes(size);
      } else {
        switch (pid) {
          case 0x0E:
            // Empty stream bit vector
            readBitVector(numFiles, emptyStreamBools);
            // emptyStreamBools determine empty _files or dirs
            // _emptyFiles determines if empty is file or dir
            for (int i = 0; i < emptyStreamBools.size(); ++i) {
              // The set bits counted here size the empty-file and anti vectors. Those vectors are
              // indexed by position among empty-stream files, not by file index.
              if (emptyStreamBools.get(i)) {
                numEmptyStreams++;
              }
            }
            // Default false: every empty-stream entry is a directory unless a 0x0F vector marks it
            // as a file.
            fillBitVector(emptyFileBools, numEmptyStreams, false);
            fillBitVector(antiBools, numEmptyStreams, false);
            break;
          case 0x0F:
            // Empty file bit vector
            readBitVector(numEmptyStreams, emptyFileBools);
            break;
          case 0x10:
            // anti bool vector
            readBitVector(numEmptyStreams, antiBools);
            break;
          case 0x11:
            // names
            readExternal(dataVector2);
            // One null-terminated string is read per file, in file order, from the buffer
            // readExternal selected or from the current source.
            for (int i = 0; i < files.size(); ++i) {
              files.get(i).name = readUtf16String();
            }
            break;
          case 0x12:
            // ctime
            LongList creationTimes = new LongList();
            // All three time properties share readNumberArray; files whose bit is clear get the
            // value 0 before conversion.
            readNumberArray(dataVector2, creationTimes, numFiles);
            for (int i = 0; i < numFiles; ++i) {
              files.get(i).creationTime = ArchiveFile
                  .convertTime(creationTimes.get(i));
            }
            break;
          case 0x13:
            // atime
            LongList accessTimes = new LongList();
            readNumberArray(dataVector2, accessTimes, numFiles);
            for (int i = 0; i < numFiles; ++i) {
              files.get(i).accessTime = ArchiveFile
                  .convertTime(accessTimes.get(i));
            }
            break;
          case 0x14:
            // mtime
            LongList modificationTimes = new LongList();
            readNumberArray(dataVector2, modificationTimes, numFiles);
            for (int i = 0; i < numFiles; ++i) {
              files.get(i).modificationTime = ArchiveFile
                  .convertTime(modificationTimes.get(i));
            }
            break;
          case 0x15:
            // attributes
            BooleanList attrDefined = new BooleanList();
            // The bit vector is read from the current source, and readExternal may then redirect
            // the attribute values that follow.
            readOptionalBitVector(files.size(), attrDefined);
            readExternal(dataVector2);
            for (int i = 0; i < numFiles; ++i) {
              ArchiveFile file = files.get(i);
              file.attributesDefined = attrDefined.get(i);
              if (file.attributesDefined) {
                // A 4-byte little-endian value is read only for files whose bit is set.
                file.attributes = readInt32();
              }
            }
            break;
          case 0x18:
            LongList startPositions = new LongList();
            readNumberArray(dataVector2, startPositions, numFiles);
            for (int i = 0; i < numFiles; ++i) {
              files.get(i).startPosition = startPositions.get(i);
            }
            break;
          case 0x19:
            // Every data byte of this property must be zero; it is accepted but not recorded.
            for (long i = 0; i < size; ++i) {
              if (readByte() != 0) {
                throwInvalidFormat();
              }
            }
            addPropIdToList = false;
            break;
          default: {
            // Properties that are not parsed are skipped by size and not recorded.
            addPropIdToList = readSuccess = false;
            skipBytes(size);
          }
        }
      }
      // Only properties that were read and flagged for recording are appended.
      if (readSuccess) {
        if (addPropIdToList) {
          dataVector.add(pid);
        }
      }
    }
    int emptyFileIndex = 0;
    int sizeIndex = 0;
    int numEmptyFiles = 0;
    for (int i = 0; i < numEmptyStreams; ++i) {
      if (antiBools.get(i)) {
        numEmptyFiles++;
      }
    }
    // Files with streams take the per-substream lists in order, and empty ones take emptyFileBools
    // in order. With files [stream, empty, stream] and emptyFileBools [true], file 1 is an empty
    // file, and files 0 and 2 get sizes 0 and 1.
    for (int i = 0; i < numFiles; ++i) {
      ArchiveFile file = files.get(i);
      if (!emptyStreamBools.get(i)) {
        file.isDirectory = false;
        file.size = unpackSizes.get(sizeIndex);
        file.crc = digests.get(sizeIndex); // CRC
        file.crcDefined = digestsDefined.get(sizeIndex);
        ++sizeIndex;
      } else {
        // A clear empty-file bit makes the entry a directory.
        file.isDirectory = !emptyFileBools.get(emptyFileIndex);
        antiBools.get(emptyFileIndex++);
        // Empty-stream entries always get size 0 and no CRC.
        file.size = 0;
        file.crcDefined = false;
      }
    }
  }

  private void throwInvalidFormat() throws SevenZipException {
    // Both overloads throw, so callers continue only on valid input.
    throw new SevenZipException("Format invalid");
  }

  private void throwInvalidFormat(String msg) throws SevenZipException {
    throw new SevenZipException("Format invalid:" + msg);
  }

  private long readStreamsInfo(DataVector dataVector,
      long baseOffset,
      LongList packSizes,
      BooleanList packCrcsDefined,
      IntList packCrcs,
      FolderList folders,
      IntList numUnpackStreamsVector,
      LongList unpackSizes, BooleanList digestsDefined,
      IntList digests) {
    // This stays 0 unless a pack info section is read; it is the pack position that section holds.
    long newPosition = 0;
    for (;;) {
      int pid = readIntNumber();
      // Unlike file properties, large ids are rejected here rather than skipped.
      if (pid > 0x40000000) {
        throwInvalidFormat();
      }

      // Sections may come in any order; the loop runs until id 0.
      switch (pid) {
        case 0x0:
          return newPosition;
        case 0x06:
          // Pack info
          newPosition = readPackInfo(baseOffset,
              packSizes, packCrcsDefined, packCrcs);
          break;
        case 0x07:
          readUnpackInfo(dataVector, folders);
          break;
        case 0x08:
          // sub streams info
          readSubStreamsInfo(folders,
              numUnpackStreamsVector, unpackSizes,
              digestsDefined, digests);
          break;
        default:
          throwInvalidFormat();
      }
    }
  }

  private void readSubStreamsInfo(
      FolderList folders,
      IntList numUnpackStreamsVector,
      LongList unpackSizes,
      BooleanList digestsDefined,
      IntList digests) {
    // The vector is cleared so that only this section's counts apply.
    numUnpackStreamsVector.clear();
    int pid;
    while (true) {
      pid = readIntNumber();
      // 0x0D gives one count per folder; 0x0A, 0x09 and 0 stop the scan, and any other section is
      // skipped by size.
      if (pid == 0x0D) { // number of unpack streams.
        for (int i = 0; i < folders.size(); ++i) {
          numUnpackStreamsVector.add(readCount());
        }
      } else if (pid == 0x0A) {
        break;
      } // digest size
      else if (pid == 0x09) {
        break;
      }// sizes
      else if (pid == 0x00) {
        break;
      } // end
      else {
        skipData();
      }
    }
    // Without a 0x0D section, each folder has exactly one substream.
    if (numUnpackStreamsVector.isEmpty()) {
      for (int i = 0; i < folders.size(); ++i) {
        numUnpackStreamsVector.add(1);
      }
    }
    for (int i = 0; i < numUnpackStreamsVector.size(); ++i) {
      int numSubstreams = numUnpackStreamsVector.get(i);
      long sum = 0;
      if (numSubstreams != 0) {
        // Explicit sizes are read only when the scan stopped on 0x09, one fewer than the substream
        // count.
        for (int j = 1; j < numSubstreams; ++j) {
          if (pid == 0x09) {
            long size = readNumber();
            unpackSizes.add(size);
            sum += size;
          }
        }
        // The last substream gets the remainder: a folder of 1000 with sizes 200 and 300 read
        // yields 200, 300, 500. Folders with zero substreams add nothing.
        unpackSizes.add(folders.get(i).getUnpackSize() - sum);
      }
    }
    if (pid == 0x09) {
      // After the sizes, the next id is read so the digest loop starts on the following section.
      pid = readIntNumber();
    }

    int numDigests = 0;
    int numTotalSubstreams = 0;

    // Calculate number of digests
    for (int i = 0; i < folders.size(); ++i) {
      // A folder with one substream and a folder CRC reuses that CRC; other folders need one
      // digest per substream. Counts [1 with CRC, 3] give numDigests 3 and numTotalSubstreams 4.
      int numSubstreams = numUnpackStreamsVector.get(i);
      if (numSubstreams != 1 || !folders.get(i).crcDefined) {
        numDigests += numSubstreams;
      }
      numTotalSubstreams += numSubstreams;
    }

    for (;;) {

      // The numDigests CRCs read are handed out in folder order, with folder CRCs filling the
      // single-substream slots.
      if (pid == 0x0A) {
        BooleanList digestsDefined2 = new BooleanList();
        IntList digests2 = new IntList();
        readDigests(numDigests, digestsDefined2, digests2);
        int digestIndex = 0;

        for (int i = 0; i < folders.size(); ++i) {
          int numSubstreams = numUnpackStreamsVector.get(i);
          Folder folder = folders.get(i);
          if (numSubstreams == 1 && folder.crcDefined) {
            // Numstreams == 1 and folder has CRC, digest
            // is identical to the ones of the folder
            digestsDefined.add(true);
            digests.add(folder.crc);
          } else {
            for (int j = 0; j < numSubstreams; ++j, ++digestIndex) {
              digestsDefined.add(digestsDefined2.get(digestIndex));
              digests.add(digests2.get(digestIndex));
            } // for: inside of folder
          } // else: numSubStreams != 1 || !folderCRCDefined
        } // for: all folders
      } else if (pid == 0x0) {
        // With no digests section, every substream gets an undefined CRC of 0.
        if (digestsDefined.isEmpty()) {
          // no CRCs were read: mark all as undefined
          fillBitVector(digestsDefined, numTotalSubstreams, false);
          digests.clear();
          // set all CRCs to 0
          for (int j = 0; j < numTotalSubstreams; ++j) {
            digests.add(0);
          }
        }
        return;
      } else {
        // Unknown sections are skipped by size, and the next id is read at the bottom of the loop.
        skipData();
      }
      pid = readIntNumber();
    }
  }

  private long readPackInfo(
      long baseOffset,
      LongList packSizes,
      BooleanList packCrcsDefined,
      IntList packCrcs) {
    // The pack position comes first; readStreamsInfo returns it to its caller.
    long newPosition = readNumber();
    // Each pack size takes at least one byte, so the count is bounded by the remaining bytes.
    int numStreams = readBoundedCount(1);
    // Sections before the sizes are skipped, and reaching 0 first is an error.
    skipToProperty(0x09); // pack Sizes

    packSizes.clear();
    for (int i = 0; i < numStreams; ++i) {
      packSizes.add(readNumber());
    }

    // Optional headers or info streams end with kEnd
    for (;;) {
      int pid = readIntNumber();
      if (pid == 0x0) {
        break;
      }
      if (pid == 0x0A) {
        readDigests(numStreams, packCrcsDefined, packCrcs);
      } else {
        skipData();
      }
    }
    // Without a CRC section, every pack stream gets an undefined CRC of 0.
    if (packCrcsDefined.isEmpty()) {
      // no CRCs were read: mark all as undefined
      fillBitVector(packCrcsDefined, numStreams, false);
      packCrcs.clear();
      // set all CRCs to 0
      for (int i = 0; i < numStreams; ++i) {
        packCrcs.add(0);
      }
    }
    return newPosition;
  }

  private void readDigests(
      int numItems,
      BooleanList digestsDefined,
      IntList digests) {
    // Both paths of readOptionalBitVector clear the vector, so stale entries never remain. Only
    // items whose bit is set consume 4 bytes; the others get 0.
    readOptionalBitVector(numItems, digestsDefined);
    digests.clear();
    int crc = 0;
    for (int i = 0; i < numItems; ++i) {
      crc = 0;
      if (digestsDefined.get(i)) {
        crc = readInt32();
      }
      digests.add(crc);
    }
  }

  // read blocks information
  private void readUnpackInfo(
      DataVector dataVector,
      FolderList folders) {
    // The folder count follows 0x0B and is bounded by the remaining bytes.
    skipToProperty(0x0B); // folder
    int numFolders = readBoundedCount(1);
    // readExternal may redirect the coder data that follows to a buffer from dataVector.
    readExternal(dataVector);
    {
      folders.clear();
      for (int i = 0; i < numFolders; ++i) {
        Folder folder = new Folder();
        folders.add(folder);
        readFolderCoders(folder);
      }
    }

    // After 0x0C comes one unpack size per output stream of each folder, so a folder whose two
    // coders each have one output gets two sizes.
    skipToProperty(0x0C);
    for (int i = 0; i < numFolders; ++i) {
      Folder folder = folders.get(i);
      int numOutStreams = folder.getNumOutStreams();
      for (int j = 0; j < numOutStreams; ++j) {
        // Unpack streams info
        folder.unpackSizes.add(readNumber());
      }
    }
    for (;;) {
      int pid = readIntNumber();
      if (pid == 0x0) {
        break;
      }
      // Folder CRCs are optional and are read one per folder under 0x0A.
      if (pid == 0x0A) {
        BooleanList digestsDefined = new BooleanList();
        IntList digests = new IntList();
        readDigests(numFolders, digestsDefined, digests);
        for (int i = 0; i < numFolders; ++i) {
          Folder folder = folders.get(i);
          folder.crcDefined = digestsDefined.get(i);
          folder.crc = digests.get(i);
        }
      } else {
        skipData();
      }
    }
  }

  private long readEncodedHeader(long baseOffset,
      long baseOffset2, DataVector dataVector) throws SevenZipException {
    LongList packSizes = new LongList();
    BooleanList packCrcsDefined = new BooleanList();
    IntList packCrcs = new IntList();
    IntList unusedUnpackStreams = new IntList();
    FolderList folders = new FolderList(); // stack with one item
    LongList unusedUnpackSizes = new LongList();
    BooleanList unusedDigestsDefined = new BooleanList();
    IntList unusedDigests = new IntList();
    // The encoded header is described by its own streams info, parsed into local lists so the
    // archive's fields stay untouched.
    long newPosition = readStreamsInfo(null, baseOffset2,
        packSizes, packCrcsDefined, packCrcs, folders,
        unusedUnpackStreams, unusedUnpackSizes, unusedDigestsDefined, unusedDigests);
    // Only the first folder is decoded.
    Folder f = folders.get(0);
    PackStreamList packStreamsList = new PackStreamList();
    // Offsets start at 0 because the decoder reads the packed bytes from the in-memory copy, not
    // from the archive.
    long packOffset = 0;
    for (int i = 0; i < packSizes.size(); ++i) {
      PackStream packStream = new PackStream();
      packStream.offset = packOffset;
      packStream.size = packSizes.get(i);
      packStream.crc = packCrcs.get(i);
      packOffset += packStream.size;
      packStreamsList.add(packStream);
    }
    // set folder info
    hasFolderCrc = f.hasCrc();
    // The decoded header forms one unpack stream.
    f.numUnpackStreams = 1;

    // The first pack size is checked against the stream length before the array is allocated.
    long unpackSize = packSizes.get(0);
    try {
      if (unpackSize < 0 || unpackSize > inStream.length()) {
        throwInvalidFormat("Packed header size out of range");
      }
    } catch (IOException e) {
      throw new SevenZipException(e);
    }
    byte[] packedHeader = new byte[(int) unpackSize];
    // get all data for the packedHeader
    PackStreamInput inputStream;
    // The packed bytes sit at newPosition + baseOffset in inStream; readDatabase passes a
    // baseOffset of 32.
    inputStream = new PackStreamInput(inStream,
        newPosition + baseOffset, unpackSize);
    int readBytes = inputStream.read(packedHeader, 0,
        packedHeader.length);
    inputStream = null;
    RandomAccessInput headerInput = null;
    try {
      headerInput = new RandomAccessInput(packedHeader);
    } catch (IOException e) {
      throw new SevenZipException(e);
    }
    // now decode the packed data:
    // prep one last coder:
    applyCoderPasswords(f, 0, null, true,
                archiveName);

    // Coders were prepared just above with forceDefault true, so the archive name is the password
    // for any coder that needs one. The decoded bytes collected here then become headerBuffer.
    ByteArrayDecodeOutput outStream = new ByteArrayDecodeOutput(""); // buffer
    SevenZipReader.decodeFolder(f, packStreamsList, "",
        headerInput, outStream);
    headerInput = null;
    byte[] outBuffer = outStream.toByteArray();
    // From here, readByte serves the decoded header, and the caller continues parsing the plain
    // header.
    setHeaderBuffer(outBuffer, outBuffer.length);
    return newPosition;
  }

  private void readFolderCoders(Folder folder) {
    // Each coder takes at least one byte, so the count is bounded by the remaining bytes.
    int numCoders = readBoundedCount(1);
    folder.coders.clear();
    int numInStreams = 0;
    int numOutStreams = 0;
    for (int i = 0; i < numCoders; ++i) {
      // The low four bits give the id length; 0x10, 0x20 and 0x80 flag stream counts, properties
      // and alternatives.
      int mainByte = readByte();
      int idSize = (mainByte & 0xF);
      // 15 bytes is the largest length four bits can express, so the read stays inside the array
      // before the size check.
      byte[] longID = new byte[15];
      readBytes(longID, 0, idSize);
      if (idSize > 8) {
        throwInvalidFormat();
      }
      long methodId = 0;
      // The id is big-endian: bytes 0x12 0x34 give 0x1234.
      for (int j = 0; j < idSize; ++j) {
        methodId |= ((long) longID[idSize - 1 - j]
            & 0xFF)
            << (8 * j);
      }

      CoderInfo coder = CoderInfo
          .create(methodId);
      folder.coders.add(coder);
      // Without 0x10, a coder has one input and one output.
      if ((mainByte & 0x10) != 0) {
        // Number of input streams, output streams
        coder.numInStreams = readCount();
        coder.numOutStreams = readCount();
      } else {
        coder.numInStreams = 1;
        coder.numOutStreams = 1;
      }

      // With 0x20, a size-prefixed property blob follows, bounded by the remaining bytes.
      if ((mainByte & 0x20) != 0) {
        // Read property data for coder.
        int propertiesSize = readBoundedCount(1);
        coder.properties = new byte[propertiesSize];
        readBytes(coder.properties, 0, propertiesSize);
      }
      if ((mainByte & 0x80) != 0) {
        // alternative methods are not supported
        throwInvalidFormat();
      }

      numInStreams += coder.numInStreams;
      numOutStreams += coder.numOutStreams;
    }
    // Bind pairs.
    int numBindPairs = numOutStreams - 1;
    // The header supplies numOutStreams - 1 bind pairs: one coder gives none, and two
    // single-stream coders give one.
    folder.bindPairs.clear();

    for (int i = 0; i < numBindPairs; ++i) {
      BindPair pair = new BindPair();
      pair.inIndex = readCount(); // in
      pair.outIndex = readCount(); // out
      folder.bindPairs.add(pair);
    }
    {
      // Each bind pair consumes one input, so there must be at least as many inputs as pairs.
      if (numInStreams < numBindPairs) {
        throwInvalidFormat();
      }
      int numPackedStreams = numInStreams - numBindPairs;
      folder.packedStreams.clear();
      // With one packed stream, it is the first input not bound by a pair; if every input is
      // bound, the format is invalid.
      if (numPackedStreams == 1) {
        for (int i = 0; i < numInStreams; ++i) {
          if (folder.findBindPairForInStream(i) < 0) {
            folder.packedStreams.add(i);
            break;
          }
        }
        if (folder.packedStreams.size() != 1) {
          throwInvalidFormat();
        }
      } else {
        // Otherwise the indices are listed: 5 inputs with 1 pair means 4 are read.
        for (int i = 0; i < numPackedStreams; ++i) {
          folder.packedStreams.add(readCount());
        }
      }
    }
  }

  private static void fillBitVector(BooleanList vector, int size,
      boolean value) {
    // The vector is cleared first, so it ends with exactly size copies of value.
    vector.clear();
    for (int i = 0; i < size; ++i) {
      vector.add(value);
    }
  }

  private static int readUInt16(byte[] data, int offset) {
    // Little-endian: bytes 0x34 0x12 give 0x1234.
    int value = 0;
    for (int i = 0; i < 2; i++) {
      value |= (data[offset + i] & 0xFF) << (8 * i);
    }
    return value;
  }

  private static int readUInt32(byte[] data, int offset) {
    // Little-endian: bytes 0x78 0x56 0x34 0x12 give 0x12345678.
    int value = 0;
    for (int i = 0; i < 4; i++) {
      value |= (data[offset + i] & 0xFF) << (8 * i);
    }
    return value;
  }

  private static long readUInt64(byte[] data, int offset) {
    // The word at offset + 4 is the high half; the low word is masked as a long so that its sign
    // does not spread into the high bits.
    return ((long) (readUInt32(data, offset + 4)
        & 0xFFFFFFFF) << 32)
        | (readUInt32(data, offset) & 0xFFFFFFFFL);
  }

  private void readNumberArray(
      DataVector dataVector,
      LongList creationTimes, int numFiles) {
    // The output list is named for creation times but receives whichever time property is being
    // read.
    BooleanList existBools = new BooleanList();
    readOptionalBitVector(numFiles, existBools);

    readExternal(dataVector);
    for (int i = 0; i < numFiles; ++i) {
      long time = 0;
      if (existBools.get(i)) {
        time = readInt64();
      }
      creationTimes.add(time);
    }
  }

  /**
   * Bits are taken from the most significant bit first, and a new byte is read every 8 items: size
   * 10 reads 2 bytes and uses the top 2 bits of the second.
   */
  private void readBitVector(int size, BooleanList vector) {
    int mask = 0;
    int valueHolder = 0;
    vector.clear();
    for (int i = 0; i < size; ++i, mask >>= 1) {
      if (mask == 0) {
        valueHolder = readByte();
        mask = 0x80;
      }
      vector.add((valueHolder & mask) != 0);
    }
  }

  private void readOptionalBitVector(int size, BooleanList vector) {
    // A nonzero leading byte means all items are defined, and no bit bytes follow.
    int allDefined = readByte();
    if (allDefined == 0) {
      readBitVector(size, vector);
      return;
    }
    vector.clear();
    for (int i = 0; i < size; ++i) {
      vector.add(true);
    }
    return;
  }

  private void skipToProperty(int desiredProperty) {
    // Skips whole size-prefixed sections until the wanted id; hitting 0 first is an error.
    for (;;) {
      int propertyId = readIntNumber();
      if (propertyId == desiredProperty) {
        return;
      }
      if (propertyId == 0x00) {
        throwInvalidFormat();
      }
      skipData();
    }
  }

  private void skipData() {
    skipBytes(readNumber());
  }

  private void skipBytes(long size) {
    // Bytes are skipped one at a time through readByte, so a skip may cross from headerBuffer into
    // inStream.
    for (long i = 0; i < size; ++i) {
      readByte();
    }
  }

  // for files and archive
  private String readUtf16String() {
    // Each pair of bytes becomes one little-endian 16-bit char, and surrogate pairs pass through
    // as two chars. The loop stops on a zero char.
    StringBuffer text = new StringBuffer();
    byte[] name = new byte[2];
    for (;;) {
      readBytes(name, 0, 2);
      int ch = readUInt16(name, 0);
      if (ch == 0)
        break;
      text.append((char) ch);
    }
    return text.toString();
  }

  private int readIntNumber() {
    // The cast keeps only the low 32 bits of the decoded number.
    return (int) readNumber();
  }

  private int readCount() {
    return (int) readNumber();
  }

  // a count whose items take at least one byte per itemsPerByte items
  private int readBoundedCount(int itemsPerByte) {
    // itemsPerByte scales the limit: 10 remaining bytes allow 10 items at 1 per byte, or 80 at 8.
    int count = readCount();
    if (count < 0 || count > remainingHeaderBytes() * itemsPerByte) {
      throwInvalidFormat("Count out of range");
    }
    return count;
  }

  private long remainingHeaderBytes() {
    long remaining = 0;
    if (headerBuffer != null && headerBuffer.length > 0) {
      // The count includes bytes left in headerBuffer as well as those left in inStream.
      remaining = Math.min(headerBuffer.length, headerBufferLimit) - headerBufferPos;
    }
    try {
      return remaining + Math.max(0, inStream.length() - inStream.getPosition());
    } catch (IOException e) {
      throw new SevenZipException(e);
    }
  }

  // the leading one bits of the first byte give the number of following bytes
  private long readNumber() {
    // Each leading one bit of the first byte adds a following byte. For example, 0x05 yields 5,
    // while 0x81 0x23 yields 0x23 plus (0x81 & 0x3F) shifted by 8, that is 0x123.
    int firstByte = readByte();
    int mask = 0x80;
    long value = 0;
    for (int byteIndex = 0; byteIndex < 8; byteIndex++) {
      if ((firstByte & mask) == 0) {
        return value + ((long) (firstByte & (mask - 1)) << 8 * byteIndex);
      }
      // The following bytes form the low part little-endian, and the first byte's remaining bits
      // go above them.
      value |= ((long) readByte()) << (8 * byteIndex);
      mask >>= 1;
    }
    // When all eight high bits are set, the eight following bytes form the full 64-bit value.
    return value;
  }

  private int readInt32() {
    byte[] data = new byte[4];
    readBytes(data, 0, 4);
    return readUInt32(data, 0);
  }

  private long readInt64() {
    byte[] data = new byte[8];
    readBytes(data, 0, 8);
    return readUInt64(data, 0);
  }

  private int readBytes(byte[] dataBuff, int offset,
      int size) throws SevenZipException {
    int realNumber = 0;
    // Reading stops at the end of dataBuff, and the count returned is the number of bytes actually
    // stored.
    for (int i = 0; i < size; ++i) {
      if (i + offset >= dataBuff.length) {
        break;
      }
      dataBuff[i + offset] = (byte) readByte();
      realNumber += 1;
    }
    return realNumber;
  }

  /**
   * read one byte
   * 
   * @throws SevenZipException
   */
  private int readByte() throws SevenZipException {
    // headerBuffer is served first whenever one is active.
    if (headerBuffer != null && headerBuffer.length > 0) {
      int ret = headerBuffer[headerBufferPos];
      headerBufferPos++;

      // Once the position reaches the limit or the array end, the buffer is dropped and later
      // reads come from inStream.
      if (headerBufferPos >= headerBuffer.length
				|| headerBufferPos >= headerBufferLimit) {
        headerBuffer = null;
        headerBufferPos = 0;
        headerBufferLimit = 0;
      }

      // The value is masked to 0–255, so callers never see sign-extended bytes.
      return ret & 0xFF;
    } else {
      try {
        return inStream.readByte() & 0xFF;
      } catch (IOException e) {
        throw new SevenZipException(e);
      }
    }
  }
}
