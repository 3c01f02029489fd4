/*
 * Checks DeflaterStream by inflating its raw output with java.util.zip.Inflater, after a
 * mid-stream flush and at several levels. It also wraps a password-keyed stream in a hand-built
 * ZIP that the 7zz tool must extract. Further tests read numbered files as one stream, round-trip
 * a MessageFrame through its byte layout and check that IndexedEntryList refuses indexes outside
 * its entries.
 */
package RentaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.Inflater;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StreamsAndFramesTest {
  @TempDir
  Path dir;

  static byte[] text() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < 4000; i++) {
      // Line numbers follow i * 7919 mod 1000 (0, 919, 838, ...), so the 4000 lines repeat their
      // numbers in a scattered order.
      sb.append("line ").append(i * 7919 % 1000).append(" of the text\n");
    }
    return sb.toString().getBytes(StandardCharsets.US_ASCII);
  }

  static byte[] inflate(byte[] data, int size) throws Exception {
    // With nowrap set, the inflater reads raw deflate data with no zlib header or checksum, which
    // is the form these tests expect from DeflaterStream.
    Inflater inflater = new Inflater(true);
    inflater.setInput(data);
    byte[] out = new byte[size + 10];
    int n = 0;
    // Inflating stops once size bytes are out or the input is used up. The 10 spare bytes let any
    // surplus output show up as a length mismatch.
    while (n < size && !inflater.needsInput()) {
      n += inflater.inflate(out, n, out.length - n);
    }
    return Arrays.copyOf(out, n);
  }

  @Test
  void deflaterStreamOutputInflatesBack() throws Exception {
    byte[] input = text();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DeflaterStream ds = new DeflaterStream(new ByteSink(bytes));
    ds.write(input, 0, 5000);
    ds.finishOutput();
    byte[] flushed = bytes.toByteArray();
    // The test expects finishOutput to leave a sync flush point. Such a point ends in an empty
    // stored block whose length field ends in 0xFF, which reads as the signed byte -1.
    assertEquals(-1, flushed[flushed.length - 1]);
    assertArrayEquals(Arrays.copyOf(input, 5000), inflate(flushed, 5000));
    ds.write(input, 5000, input.length - 5000);
    ds.finish();
    assertTrue(bytes.size() < input.length / 2);
    assertArrayEquals(input, inflate(bytes.toByteArray(), input.length));
  }

  @Test
  void deflaterStreamWritesAtEachLevel() throws Exception {
    byte[] text = text();
    // The input is the text twice, so the second half can be matched against the first.
    byte[] input = Arrays.copyOf(text, 2 * text.length);
    System.arraycopy(text, 0, input, text.length, text.length);
    int[] sizes = new int[10];
    for (int level : new int[] {0, 1, 6, 9}) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DeflaterStream ds = new DeflaterStream(new ByteSink(bytes));
      ds.setLevel(level);
      // Piece sizes run 1, 8, 57, 400, 2801, 4599, ..., each being the last times 7 mod 5003, plus
      // 1. This mixes tiny writes with large ones.
      for (int off = 0, piece = 1; off < input.length; off += piece, piece = piece * 7 % 5003 + 1) {
        ds.write(input, off, Math.min(piece, input.length - off));
      }
      ds.finishOutput();
      sizes[level] = bytes.size();
      assertArrayEquals(input, inflate(bytes.toByteArray(), input.length), "level " + level);
    }
    // Level 0 stores the data uncompressed, so level 9 must come out smaller.
    assertTrue(sizes[9] < sizes[0]);
  }

  static void le(ByteArrayOutputStream out, long value, int bytes) {
    for (int i = 0; i < bytes; i++) {
      out.write((int) (value >>> (8 * i)));
    }
  }

  /** A one-entry ZIP (encrypted flag, deflate) around the data; 7zz extracts it with the password. */
  @Test
  void keyedDeflaterStreamGivesWhatAZipReaderDecrypts() throws Exception {
    byte[] input = text();
    java.util.zip.CRC32 crc = new java.util.zip.CRC32();
    crc.update(input);
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    DeflaterStream ds = new DeflaterStream(new ByteSink(data));
    ds.keystream = new ZipKeyStream("pw123");
    byte[] header = new byte[12];
    // Traditional ZIP encryption has the reader compare the last of the 12 header bytes with the
    // CRC's top byte, which is how 7zz notices a wrong password.
    header[11] = (byte) (crc.getValue() >>> 24);
    ds.writeKeyed(header, 12);
    ds.write(input, 0, input.length);
    ds.finish();
    ByteArrayOutputStream zip = new ByteArrayOutputStream();
    byte[] name = "t.txt".getBytes(StandardCharsets.US_ASCII);
    // Pass 0 writes the local header followed by the data, and pass 1 writes the central directory
    // entry. The central entry adds a version-made-by field and 14 bytes that end in local header
    // offset 0.
    for (int central = 0; central < 2; central++) {
      le(zip, central == 0 ? 0x04034b50 : 0x02014b50, 4);
      if (central == 1) {
        le(zip, 20, 2);
      }
      le(zip, 20, 2);
      le(zip, 1, 2);
      le(zip, 8, 2);
      le(zip, 0x21, 4);
      le(zip, crc.getValue(), 4);
      // The compressed size is the whole keyed stream, including the 12 encrypted header bytes.
      le(zip, data.size(), 4);
      le(zip, input.length, 4);
      le(zip, name.length, 2);
      le(zip, 0, 2);
      if (central == 1) {
        le(zip, 0, 10);
        le(zip, 0, 4);
      }
      zip.write(name);
      if (central == 0) {
        zip.write(data.toByteArray());
      }
    }
    // A central entry is 46 fixed bytes plus the name, 51 here, and it is the last thing written
    // before the end record.
    int cdSize = 46 + name.length;
    int cdOffset = zip.size() - cdSize;
    le(zip, 0x06054b50, 4);
    le(zip, 0, 4);
    le(zip, 1, 2);
    le(zip, 1, 2);
    le(zip, cdSize, 4);
    le(zip, cdOffset, 4);
    le(zip, 0, 2);
    Path file = dir.resolve("t.zip");
    Files.write(file, zip.toByteArray());
    Process p = new ProcessBuilder("7zz", "x", "-so", "-ppw123", file.toString()).start();
    byte[] out = p.getInputStream().readAllBytes();
    assertEquals(0, p.waitFor());
    assertArrayEquals(input, out);
    p = new ProcessBuilder("7zz", "t", "-pwrong", file.toString()).start();
    p.getInputStream().readAllBytes();
    assertNotEquals(0, p.waitFor());
  }

  @Test
  void numberedFilesReadAsOneStream() throws Exception {
    Files.writeString(dir.resolve("part000.txt"), "abc");
    Files.writeString(dir.resolve("part001.txt"), "def");
    Files.writeString(dir.resolve("part002.txt"), "gh");
    // The three ? match the three-digit counters, so part000 to part002 are read in order as one
    // stream. After the last file, the index stands at 3.
    try (NumberedFileInputStream in = new NumberedFileInputStream(dir + "/part???.txt")) {
      assertEquals("abcdefgh", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
      assertEquals(3, in.getFileIndex());
    }
    TokenException e = assertThrows(TokenException.class, () -> new NumberedFileInputStream(dir + "/nope???.txt"));
    assertEquals(4, e.getCode());
    assertThrows(TokenException.class, () -> new NumberedFileInputStream(dir + "/missing.txt"));
  }

  @Test
  void messageFrameDecodesWhatWasEncoded() {
    MessageFrame frame = new MessageFrame();
    frame.setType(1);
    frame.setStatus(2);
    frame.setCode(300);
    frame.setPayload("hi".getBytes(StandardCharsets.US_ASCII));
    byte[] bytes = frame.encode();
    // The expected layout is the payload length as 4 big-endian bytes, one byte each for type and
    // status, the code as 4 big-endian bytes (300 = 1 * 256 + 44), then the payload.
    assertArrayEquals(new byte[] {0, 0, 0, 2, 1, 2, 0, 0, 1, 44, 'h', 'i'}, bytes);
    MessageFrame decoded = new MessageFrame();
    decoded.decode(bytes);
    // getLength gives the payload length, 2, not the frame size of 12.
    assertEquals(2, decoded.getLength());
    assertEquals(2, decoded.getStatus());
    assertEquals(300, decoded.getCode());
    assertArrayEquals("hi".getBytes(StandardCharsets.US_ASCII), decoded.getPayload());
  }

  @Test
  void indexedEntryListRefusesAnInvalidIndex() throws Exception {
    IndexedEntryList list = new IndexedEntryList() {
      {
        // The instance initializer gives the anonymous subclass three entries, so only indexes 0
        // to 2 are valid.
        entries = new ListEntry[3];
      }
    };
    list.setIndex(2);
    assertThrows(InvalidIndexException.class, () -> list.setIndex(3));
    assertThrows(InvalidIndexException.class, () -> list.setIndex(-1));
    // A refused index leaves the earlier one in place.
    assertEquals(2, list.index);
  }
}
