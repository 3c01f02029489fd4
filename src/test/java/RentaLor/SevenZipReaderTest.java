/*
 * Round-trips archives through SevenZipReader. The 7zz command-line tool packs three fixed files
 * and an empty folder with a chosen method or password, and extract then decodes each folder,
 * splits its output into files by size and checks their CRCs. makeFiles fills the class-wide
 * temporary folder once, and each test names a fresh archive there. A damaged archive, wrong or
 * missing passwords and a hand-built empty archive cover the error and edge paths.
 */
package RentaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Archives are made by 7zz (Debian package 7zip) from a few files, then read back. */
class SevenZipReaderTest {
  @TempDir
  static Path dir;
  static Map<String, byte[]> originals = new LinkedHashMap<>();

  @BeforeAll
  static void makeFiles() throws Exception {
    originals.put("a.txt", "hello world\n".repeat(200).getBytes(StandardCharsets.US_ASCII));
    originals.put("c.txt", "The quick brown fox jumps over the lazy dog. ".repeat(50).getBytes(StandardCharsets.US_ASCII));
    // An empty file has no data stream in a 7z archive, so extract only finds it through its
    // pre-filled entry.
    originals.put("empty.txt", new byte[0]);
    for (Map.Entry<String, byte[]> e : originals.entrySet()) {
      Files.write(dir.resolve(e.getKey()), e.getValue());
    }
    Files.createDirectory(dir.resolve("emptydir"));
  }

  static File archive(String name, String... options) throws Exception {
    List<String> cmd = new java.util.ArrayList<>(List.of("7zz", "a", "-bd", name));
    cmd.addAll(Arrays.asList(options));
    cmd.addAll(List.of("a.txt", "c.txt", "empty.txt", "emptydir"));
    Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
    // The output is drained before waitFor, so a full pipe cannot stall the child process.
    p.getInputStream().readAllBytes();
    assertEquals(0, p.waitFor());
    return dir.resolve(name).toFile();
  }

  /** Reads the archive and gives every file's bytes, checking CRCs where the archive has them. */
  static Map<String, byte[]> extract(RandomAccessInput in, String password) {
    SevenZipReader reader = new SevenZipReader(in, "x.7z");
    reader.readDatabase();
    Map<String, byte[]> out = new LinkedHashMap<>();
    for (int i = 0; i < reader.files.size(); i++) {
      ArchiveFile f = reader.files.get(i);
      // Each non-directory gets an empty entry first. Files without packed data, such as
      // empty.txt, belong to no folder and keep that entry.
      if (!f.isDirectory) {
        out.put(f.name, new byte[0]);
      }
    }
    PasswordManager pm = new PasswordManager(password);
    for (int i = 0; i < reader.folders.size(); i++) {
      Folder folder = reader.folders.get(i);
      SevenZipReader.applyCoderPasswords(folder, i, pm, false, password);
      ByteArrayDecodeOutput output = new ByteArrayDecodeOutput("");
      SevenZipReader.decodeFolder(folder, folder.packStreams, password, in, output);
      byte[] data = output.toByteArray();
      int pos = 0;
      // A folder decodes to one stream holding its files back to back in fileIndices order, so
      // each file starts where the previous one ended. If a.txt (2400 bytes) comes first, c.txt
      // (2250 bytes) takes bytes 2400 to 4650.
      for (int idx : folder.fileIndices) {
        ArchiveFile f = reader.files.get(idx);
        byte[] content = Arrays.copyOfRange(data, pos, pos + (int) f.size);
        pos += (int) f.size;
        if (f.crcDefined) {
          CrcCalculator crc = new CrcCalculator();
          crc.update(content, 0, content.length);
          if (f.crc != crc.getValue()) {
            throw new SevenZipException("CRC mismatch in " + f.name);
          }
        }
        out.put(f.name, content);
      }
    }
    return out;
  }

  static void assertRoundTrip(File archive, String password) throws Exception {
    Map<String, byte[]> files = extract(new RandomAccessInput(archive.getPath()), password);
    assertEquals(originals.keySet(), files.keySet());
    for (String name : originals.keySet()) {
      assertArrayEquals(originals.get(name), files.get(name), name);
    }
  }

  @Test
  void readsArchivesOfEveryCommonMethod() throws Exception {
    assertRoundTrip(archive("default.7z"), null);
    assertRoundTrip(archive("copy.7z", "-m0=Copy", "-mhc=off"), null);
    assertRoundTrip(archive("deflate.7z", "-m0=Deflate"), null);
    assertRoundTrip(archive("lzma.7z", "-m0=LZMA", "-ms=off"), null);
    assertRoundTrip(archive("bcj.7z", "-mf=BCJ"), null);
    // Here a filter coder is chained ahead of LZMA2, so the reader has to run two coders in
    // sequence.
    assertRoundTrip(archive("delta.7z", "-m0=Delta:4", "-m1=LZMA2"), null);
    assertRoundTrip(archive("arm64.7z", "-m0=ARM64", "-m1=LZMA2"), null);
    assertRoundTrip(archive("secret.7z", "-psecret"), "secret");
  }

  @Test
  void refusesMissingOrWrongPasswordAndDamagedData() throws Exception {
    File secret = archive("secret2.7z", "-psecret");
    SevenZipException e = assertThrows(SevenZipException.class,
        () -> extract(new RandomAccessInput(secret.getPath()), null));
    assertEquals(105, e.getCode());
    assertThrows(SevenZipException.class, () -> extract(new RandomAccessInput(secret.getPath()), "wrong"));

    byte[] copy = Files.readAllBytes(archive("copy2.7z", "-m0=Copy", "-mhc=off").toPath());
    // In a Copy archive with an uncompressed header, the packed data starts right after the
    // 32-byte start header. Byte 40 is therefore file content, and only the CRC check can notice
    // the flip.
    copy[40] ^= 1;
    assertThrows(SevenZipException.class, () -> extract(new RandomAccessInput(copy), null));
    copy[40] ^= 1;
    // With byte 40 restored, a flip near the end lands in the stored header, which the start
    // header's CRC fields cover.
    copy[copy.length - 5] ^= 1;
    assertThrows(SevenZipException.class, () -> extract(new RandomAccessInput(copy), null));
  }

  @Test
  void emptyArchiveHasNoFiles() throws Exception {
    byte[] empty = new byte[32];
    // The archive is just a 32-byte start header. The 20 bytes after its CRC field stay zero, so
    // no further header follows and the reader must report no files.
    System.arraycopy(new byte[] {'7', 'z', (byte) 0xBC, (byte) 0xAF, 0x27, 0x1C, 0, 4}, 0, empty, 0, 8);
    CrcCalculator crc = new CrcCalculator();
    // The start-header CRC covers bytes 12 to 31 and is written little-endian into bytes 8 to 11.
    crc.update(empty, 12, 20);
    int c = crc.getValue();
    for (int i = 0; i < 4; i++) {
      empty[8 + i] = (byte) (c >>> (8 * i));
    }
    SevenZipReader reader = new SevenZipReader(new RandomAccessInput(empty), "e.7z");
    reader.readDatabase();
    assertEquals(0, reader.files.size());
  }
}
