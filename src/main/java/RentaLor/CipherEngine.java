package RentaLor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption and decryption of messages given in blocks of any size. The key is the key bytes,
 * else the key text's UTF-8 bytes, else derived from the password and salt (PBKDF2 with HMAC-SHA1,
 * 1000 rounds, 256 bits). Without an IV, encryption makes a random one (ECB takes none). Padding
 * (PKCS7, zeros, none, ANSI X9.23 or ISO 10126) applies to CBC and ECB; the other modes need none.
 * A message stays open from its first block until it is flushed or closed; the output of the last
 * call is in getBuffer, and also goes to the output stream when one is set. Binary values are
 * given as text in hex.
 */
class CipherEngine {
  /**
   * The index is the mode number; 6 has no mode and setMode refuses it.
   */
  private static final String[] MODES = {"CBC", "ECB", "OFB", "CFB", "CTS", "OFB8", null, "CFB8"};
  /**
   * The index is the padding number: 0 PKCS7, 1 zeros, 2 none, 3 ANSI X9.23, 4 ISO 10126.
   */
  private static final List<String> PADDINGS = List.of("PKCS7", "ZEROS", "NONE", "ANSIX923", "ISO10126");
  private static final String ENCODING = "hex";

  boolean initializing;
  private final CipherEvents events;
  private final Object owner;
  private boolean strict;
  private int mode;
  private String keyText = "";
  private byte[] key = new byte[0];
  private byte[] iv = new byte[0];
  private byte[] salt = new byte[0];
  private String password = "";
  private String paddingName = "";
  private boolean autoFlush;
  private int padding;
  private byte[] buffer = new byte[0];
  private InputStream input;
  private OutputStream output;
  private Cipher cipher;
  private boolean decrypting;
  private long total;
  private byte[] held = new byte[0];

  CipherEngine(CipherEvents events, Object owner) throws ComponentException {
    this.events = events;
    this.owner = owner;
  }

  private static void checkKeySize(int length) throws ComponentException {
    // 0 is allowed and means no key is set.
    if (length != 0 && length != 16 && length != 24 && length != 32) {
      throw new ComponentException("Invalid key size: " + length + " bytes; AES takes 16, 24 or 32.");
    }
  }

  public void setStrict(boolean strict) throws ComponentException {
    this.strict = strict;
  }

  public int getMode() {
    return mode;
  }

  public void setMode(int mode) throws ComponentException {
    if (mode < 0 || mode >= MODES.length || MODES[mode] == null) {
      throw new ComponentException("Invalid cipher mode: " + mode + ".");
    }
    this.mode = mode;
  }

  public void setKeyText(String keyText) throws ComponentException {
    // The length counts UTF-8 bytes: 16 ASCII characters give AES-128, but each non-ASCII
    // character adds extra bytes.
    checkKeySize(keyText.getBytes(StandardCharsets.UTF_8).length);
    this.keyText = keyText;
  }

  public byte[] getKey() {
    return key.clone();
  }

  public void setKey(byte[] key) throws ComponentException {
    checkKeySize(key.length);
    // Kept by reference; getKey hands out copies.
    this.key = key;
  }

  public byte[] getIv() {
    return iv.clone();
  }

  public String getIvText() {
    return ByteUtils.encode(iv, ENCODING);
  }

  public void setIv(byte[] iv) throws ComponentException {
    // Empty means none; encryption then makes a random one.
    if (iv.length != 0 && iv.length != 16) {
      throw new ComponentException("Invalid IV size: " + iv.length + " bytes; AES takes 16.");
    }
    this.iv = iv;
  }

  public byte[] getSalt() {
    return salt.clone();
  }

  public void setSalt(byte[] salt) throws ComponentException {
    this.salt = salt;
  }

  public void setPassword(String password) throws ComponentException {
    this.password = password;
  }

  public String getEncoding() {
    return ENCODING;
  }

  public String getPaddingName() {
    return paddingName;
  }

  /** A padding by name (PKCS7, ZEROS, NONE, ANSIX923 or ISO10126); empty keeps the padding number. */
  public void setPaddingName(String name) throws ComponentException {
    if (!StringUtils.isNullOrEmpty(name)) {
      // An unknown name gives index -1, which setPadding refuses before paddingName changes.
      setPadding(PADDINGS.indexOf(name.toUpperCase()));
    }
    this.paddingName = name;
  }

  public boolean isAutoFlush() {
    return autoFlush;
  }

  public void setAutoFlush(boolean autoFlush) throws ComponentException {
    this.autoFlush = autoFlush;
  }

  public int getPadding() {
    return padding;
  }

  public void setPadding(int padding) throws ComponentException {
    if (padding < 0 || padding >= PADDINGS.size()) {
      throw new ComponentException("Invalid padding: " + padding + ".");
    }
    this.padding = padding;
  }

  public boolean isBlockOpen() {
    return cipher != null;
  }

  /** Closing drops the open message; a message opens only with its first block. */
  public void setBlockOpen(boolean open) throws ComponentException {
    // Passing true only checks; it never opens a message.
    if (open && cipher == null) {
      throw new ComponentException("A message opens with encryptBlock or decryptBlock.");
    }
    if (!open) {
      // The next block then starts a new message with a new cipher.
      cipher = null;
    }
  }

  public byte[] getBuffer() {
    return buffer;
  }

  public String getOutputText() {
    return ByteUtils.encode(buffer, ENCODING);
  }

  /** Encrypts the text (UTF-8) as one message and gives the result as hex. */
  public String getEncodedText(String text) throws ComponentException {
    // reset drops any open message first.
    reset();
    byte[] data = encryptBlock(text.getBytes(StandardCharsets.UTF_8), false);
    // With autoFlush, encryptBlock has already ended the message and cleared cipher, so finish is
    // not run twice.
    if (cipher != null) {
      // The output stream gets only the last part here, since the first part went out in
      // encryptBlock; buffer gets the whole text.
      buffer = concat(data, emit(finish()));
    }
    return getOutputText();
  }

  public void reset() throws ComponentException {
    cipher = null;
    buffer = new byte[0];
  }

  private boolean isPadded() {
    // Only CBC and ECB are padded; the other modes take any length.
    return mode == 0 || mode == 1;
  }

  private void open(boolean decrypt) throws ComponentException {
    byte[] k = key;
    try {
      // Key bytes come first, then the key text, then the password.
      if (k.length == 0 && !keyText.isEmpty()) {
        k = keyText.getBytes(StandardCharsets.UTF_8);
      } else if (k.length == 0 && !password.isEmpty()) {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1000, 256);
        k = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
      } else if (k.length == 0) {
        throw new ComponentException("No key is set.");
      }
      Cipher c = Cipher.getInstance("AES/" + MODES[mode] + "/NoPadding");
      // ECB takes no IV.
      if (mode == 1) {
        c.init(decrypt ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
      } else {
        if (iv.length == 0 && decrypt) {
          throw new ComponentException("No IV is set.");
        } else if (iv.length == 0) {
          // The new IV is kept in iv so getIv can give it to the decrypting side.
          iv = SecureRandomSource.nextBytes(16);
        }
        c.init(decrypt ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
      }
      cipher = c;
    } catch (GeneralSecurityException e) {
      throw new ComponentException(e.getMessage());
    }
    decrypting = decrypt;
    // Each new message restarts the byte count and the held bytes.
    total = 0;
    held = new byte[0];
    events.onStatus(0, decrypt ? "Decrypting." : "Encrypting.");
  }

  private static byte[] concat(byte[] a, byte[] b) {
    byte[] r = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, r, a.length, b.length);
    return r;
  }

  private byte[] readInput(byte[] data) throws ComponentException {
    // Given data takes precedence; otherwise the input stream is read to its end.
    if (data != null) {
      return data;
    }
    if (input == null) {
      throw new ComponentException("No data is given and no input stream is set.");
    }
    try {
      return input.readAllBytes();
    } catch (IOException e) {
      throw new ComponentException(e.getMessage());
    }
  }

  private byte[] emit(byte[] data) throws ComponentException {
    // buffer always holds only the latest output.
    buffer = data;
    if (output != null) {
      try {
        output.write(data);
      } catch (IOException e) {
        throw new ComponentException(e.getMessage());
      }
    }
    return data;
  }

  /**
   * Encrypts the next part of the message and gives the output so far; count reports the bytes
   * taken as progress. Without data the input stream is read to its end and the message ends.
   */
  public byte[] encryptBlock(byte[] data, boolean count) throws ComponentException {
    // Without data, or with autoFlush, this call ends the message.
    boolean last = data == null || autoFlush;
    data = readInput(data);
    // Switching from decryption starts a new message and drops the old one.
    if (cipher == null || decrypting) {
      open(false);
    }
    byte[] out = cipher.update(data);
    // total counts plain bytes; the padding length and the progress both derive from it.
    total += data.length;
    if (count) {
      events.onProgress(total, 0);
    }
    // Cipher.update gives null when no output is ready yet.
    out = out == null ? new byte[0] : out;
    return emit(last ? concat(out, finish()) : out);
  }

  /**
   * Decrypts the next part of the message and gives the plain text so far; with strip (or without
   * data, when the input stream is read) this is the last part and its padding is removed.
   */
  public byte[] decryptBlock(byte[] data, boolean strip) throws ComponentException {
    boolean last = data == null || strip || autoFlush;
    data = readInput(data);
    if (cipher == null || !decrypting) {
      open(true);
    }
    byte[] out = cipher.update(data);
    // Bytes held back by the previous call come first.
    out = concat(held, out == null ? new byte[0] : out);
    total += data.length;
    // With padding, the last 16 plain bytes are held back because only the final call can strip
    // them: 48 bytes out give 32 now and 16 held. A last call holds all of them for finish.
    int keep = last ? out.length : isPadded() ? Math.min(16, out.length) : 0;
    held = Arrays.copyOfRange(out, out.length - keep, out.length);
    out = Arrays.copyOf(out, out.length - keep);
    return emit(last ? concat(out, finish()) : out);
  }

  /** Ends the open message; the last output is in getBuffer. */
  public void flushBlock() throws ComponentException {
    if (cipher != null) {
      emit(finish());
    }
  }

  /** Ends the open message and closes the output stream. */
  public void closeBlock() throws ComponentException {
    // Flushing runs first so the last output reaches the stream before it closes.
    flushBlock();
    if (output != null) {
      try {
        output.close();
      } catch (IOException e) {
        throw new ComponentException(e.getMessage());
      }
    }
  }

  private byte[] finish() throws ComponentException {
    try {
      byte[] out;
      if (decrypting) {
        // Held bytes join the cipher's tail before the padding is removed.
        out = unpad(concat(held, cipher.doFinal()));
      } else {
        // The cipher uses no padding, so the padding is built here from total.
        out = cipher.doFinal(isPadded() ? padBytes() : new byte[0]);
      }
      events.onStatus(100, decrypting ? "Decrypted." : "Encrypted.");
      return out;
    } catch (GeneralSecurityException e) {
      throw new ComponentException(e.getMessage());
    } finally {
      // cipher is cleared even on failure, so the message ends either way.
      cipher = null;
    }
  }

  private byte[] padBytes() {
    // n is 1 to 16: total 20 gives 12, and total 32 gives a full block of 16.
    int n = 16 - (int) (total % 16);
    // None adds nothing, and zeros adds nothing when the data is already whole blocks.
    if (padding == 2 || padding == 1 && n == 16) {
      return new byte[0];
    }
    // ISO 10126 pads with random bytes and the others with zeros; all but zeros end with the byte
    // n.
    byte[] pad = padding == 4 ? SecureRandomSource.nextBytes(n) : new byte[n];
    if (padding == 0) {
      Arrays.fill(pad, (byte) n);
    } else if (padding != 1) {
      pad[n - 1] = (byte) n;
    }
    return pad;
  }

  private byte[] unpad(byte[] data) throws ComponentException {
    // Unpadded modes, padding none and empty data pass through unchanged.
    if (!isPadded() || padding == 2 || data.length == 0) {
      return data;
    }
    int end = data.length;
    // All trailing zero bytes are removed.
    if (padding == 1) {
      while (end > 0 && data[end - 1] == 0) {
        end--;
      }
      return Arrays.copyOf(data, end);
    }
    int n = data[end - 1] & 0xFF;
    // n <= end keeps the index inside the data.
    boolean valid = n >= 1 && n <= 16 && n <= end;
    // PKCS7 needs every pad byte equal to n, ANSI X9.23 needs zeros, and ISO 10126 checks only the
    // last byte.
    for (int i = end - n; valid && i < end - 1 && padding != 4; i++) {
      valid = data[i] == (padding == 0 ? (byte) n : 0);
    }
    // Without strict, an invalid padding leaves the data as it is.
    if (!valid && strict) {
      throw new ComponentException("The padding of the decrypted data is invalid.");
    }
    return valid ? Arrays.copyOf(data, end - n) : data;
  }

  public void setInputStream(InputStream input) throws ComponentException {
    this.input = input;
  }

  public void setOutputStream(OutputStream output) throws ComponentException {
    this.output = output;
  }

  public void release() throws ComponentException {
    // The streams are dropped, not closed.
    reset();
    input = null;
    output = null;
  }
}
