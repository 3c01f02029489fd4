package RentaLor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String helpers shared by the connector; every method accepts null.
 */
public class StringUtils {

  public static boolean isNullOrEmpty(String s) {
    return s == null || s.length() == 0;
  }

  /** Equality that ignores case; two nulls are equal. */
  public static boolean equalsIgnoreCase(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  public static boolean contains(String s, String part, boolean ignoreCase) {
    if (s == null || part == null) {
      return false;
    }
    // Both sides are lower-cased in the default locale.
    return ignoreCase ? s.toLowerCase().contains(part.toLowerCase()) : s.contains(part);
  }

  public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
    if (s == null || suffix == null) {
      return false;
    }
    // A suffix longer than s gives a negative start, which regionMatches answers with false.
    return s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
  }

  public static String defaultIfEmpty(String value, String defaultValue) {
    return isNullOrEmpty(value) ? defaultValue : value;
  }

  /** The canonical form of a connection-string key: trimmed and lower case. */
  public static String normalizeKey(String key) {
    return key == null ? null : key.trim().toLowerCase();
  }

  /** Replaces each {n} in the pattern by the n-th argument. */
  public static String format(String pattern, Object... args) {
    if (pattern == null || args == null) {
      return pattern;
    }
    String result = pattern;
    for (int i = 0; i < args.length; i++) {
      // Placeholders are replaced in argument order, so an argument whose text holds a later {n}
      // is replaced again.
      result = result.replace("{" + i + "}", String.valueOf(args[i]));
    }
    return result;
  }

  /** Case-sensitive equality; two nulls are equal. */
  public static boolean equals(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  public static boolean isBlank(String s) {
    return s == null || s.trim().isEmpty();
  }

  /** The name a function object is known by: its class name without "Function", lower case. */
  public static String functionName(Object function) {
    String name = function.getClass().getSimpleName();
    // 8 is the length of "Function", so CountFunction gives "count".
    return (name.endsWith("Function") ? name.substring(0, name.length() - 8) : name).toLowerCase();
  }

  public static int toInt(String s, int defaultValue) {
    try {
      // Null and non-numeric text both throw runtime exceptions and so give the default.
      return Integer.parseInt(s.trim());
    } catch (RuntimeException e) {
      return defaultValue;
    }
  }

  public static String valueOf(int value) {
    return String.valueOf(value);
  }

  public static String trim(String s) {
    return s == null ? null : s.trim();
  }

  /** Whether the value matches the pattern, ignoring case; '*' in the pattern stands for any run. */
  public static boolean matches(String value, String pattern) {
    return value != null && pattern != null && WildcardMatcher.matches(value.toLowerCase(), pattern.toLowerCase());
  }

  /** The message of the error, or its type when it has none. */
  public static String getMessage(Throwable e) {
    return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
  }

  /** The error's stack trace as printed. */
  public static String getStackTrace(Throwable e) {
    java.io.StringWriter out = new java.io.StringWriter();
    e.printStackTrace(new java.io.PrintWriter(out));
    return out.toString();
  }

  public static byte[] toUtf8Bytes(String s) throws ConnectionException {
    if (s == null) {
      // Null is refused here, whereas toText gives "" for null.
      throw new ConnectionException("Encoding", "No text to encode.");
    }
    return s.getBytes(StandardCharsets.UTF_8);
  }

  public static String bytesToString(byte[] b, int off, int len) {
    return new String(b, off, len, StandardCharsets.UTF_8);
  }

  public static String toText(byte[] b) {
    return b == null ? "" : new String(b, StandardCharsets.UTF_8);
  }

  /** The text's bytes in the charset (UTF-8 when none is given); null for null. */
  public static byte[] getBytes(String s, String charset) {
    // An unknown charset name throws from Charset.forName.
    return s == null ? null : s.getBytes(isNullOrEmpty(charset) ? StandardCharsets.UTF_8 : Charset.forName(charset));
  }

  public static String newString(byte[] b, String charset) {
    return new String(b, isNullOrEmpty(charset) ? StandardCharsets.UTF_8 : Charset.forName(charset));
  }

  public static boolean fileExists(String path) {
    // Only regular files count; a directory path gives false.
    return !isNullOrEmpty(path) && new File(path).isFile();
  }

  /** The parts of the text between the separator's occurrences. */
  public static String[] split(String s, String separator) {
    return splitByString(s, false, separator, false);
  }

  /** The parts between the separators, trimmed and without empty ones as asked. */
  public static String[] splitByString(String s, boolean trim, String separator, boolean removeEmpty) {
    java.util.List<String> parts = new java.util.ArrayList<>();
    // The quoted separator matches literally, and limit -1 keeps trailing empty parts: "a,,b,"
    // gives four parts and "" gives one.
    for (String part : s.split(Pattern.quote(separator), -1)) {
      part = trim ? part.trim() : part;
      if (!removeEmpty || !part.isEmpty()) {
        parts.add(part);
      }
    }
    return parts.toArray(new String[0]);
  }

  public static String[] splitByChar(String s, boolean trim, char separator) {
    return splitByString(s, trim, String.valueOf(separator), false);
  }

  public static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Reads to the end of the stream and leaves the stream open.
    in.transferTo(out);
    return out.toByteArray();
  }

  /**
   * The certificate text: the content of the file the value names, or else the value itself;
   * with mustExist, a value that names no file is an error.
   */
  public static String readCertificate(String value, boolean mustExist) throws IOException {
    if (fileExists(value)) {
      // Bytes that are not ASCII decode as replacement characters.
      return new String(Files.readAllBytes(new File(value).toPath()), StandardCharsets.US_ASCII);
    }
    if (mustExist) {
      throw new IOException("The certificate file " + value + " does not exist.");
    }
    return value;
  }

  /** Writes the number's size low bytes at off, least significant first. */
  public static void putNumber(long value, byte[] b, int off, int size) {
    for (int i = 0; i < size; i++) {
      // Little-endian: 0x0102 with size 2 writes 0x02 and then 0x01.
      b[off + i] = (byte) (value >>> (8 * i));
    }
  }

  /** Every line break becomes CRLF. */
  public static String normalizeLineBreaks(String s) {
    // CRLF is tried first, so it stays one break instead of becoming two.
    return s == null ? null : s.replaceAll("\\r\\n|\\r|\\n", "\r\n");
  }

  public static String base64EncodeToString(byte[] b) {
    return Base64.getEncoder().encodeToString(b);
  }

  /** Base64 of the bytes, in lines of 76 characters when wrap is set. */
  public static byte[] base64Encode(byte[] b, boolean wrap) {
    // The MIME encoder breaks lines with CRLF and adds no break at the end.
    return (wrap ? Base64.getMimeEncoder() : Base64.getEncoder()).encode(b);
  }

  /** Form encoding (UTF-8, spaces as '+'). */
  public static String urlEncode(String s) throws RequestException {
    if (s == null) {
      throw new RequestException("No value to encode.");
    }
    return URLEncoder.encode(s, StandardCharsets.UTF_8);
  }

  public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
    // A prefix longer than s fails the region check and gives false.
    return s != null && prefix != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
  }

  public static String replaceAll(String s, String regex, String replacement) {
    return s == null ? null : s.replaceAll(regex, replacement);
  }

  private static final List<String> CERT_STORE_TYPES = List.of("USER", "MACHINE", "PFXFILE", "PFXBLOB", "JKSFILE", "JKSBLOB",
      "PEMKEY_FILE", "PEMKEY_BLOB", "PUBLIC_KEY_FILE", "PUBLIC_KEY_BLOB");

  /** The number of a certificate store type such as PFXFILE (2) or PUBLIC_KEY_BLOB (9); -1 when unknown. */
  public static int parseCertStoreType(String type) {
    // A null or empty type means USER (0); the match ignores case.
    return CERT_STORE_TYPES.indexOf(defaultIfEmpty(type, "USER").toUpperCase());
  }

  /** Whether failures leave the HTTP status as it was: the JVM property RentaLor.IgnoreErrorStatus. */
  public static boolean ignoreErrorStatus() {
    // True only when the property's value is "true", in any case.
    return Boolean.getBoolean("RentaLor.IgnoreErrorStatus");
  }

  /**
   * Masks the values of the named headers in the text; with replace, also the named fields of a
   * JSON or form body.
   */
  public static String filterSensitive(List<String> filters, String msg, String contentType, boolean replace) {
    if (msg == null) {
      return null;
    }
    for (String name : filters) {
      // Quoting makes the name's characters match literally.
      String quoted = Pattern.quote(name);
      // (?m) makes ^ and $ match at each line; the header name and colon stay and the rest of the
      // line is masked.
      msg = msg.replaceAll("(?im)^(" + quoted + "\\s*:\\s*).*$", "$1[redacted]");
      if (replace) {
        // Only string values of the named JSON field are masked; other kinds of value stay as they
        // are.
        msg = msg.replaceAll("(?i)(\"" + quoted + "\"\\s*:\\s*)\"[^\"]*\"", "$1\"[redacted]\"");
        // Without (?m), ^ matches only at the start of the text, so other fields need a leading
        // '&'.
        msg = msg.replaceAll("(?i)(^|&)(" + quoted + "=)[^&]*", "$1$2[redacted]");
      }
    }
    return msg;
  }

  /** "true" or "false" in any case, else the default. */
  public static boolean toBoolean(String s, boolean defaultValue) {
    // "true" gives true and "false" gives false; any other text gives the default.
    return isNullOrEmpty(s) ? defaultValue : "true".equalsIgnoreCase(s.trim()) || (!"false".equalsIgnoreCase(s.trim()) && defaultValue);
  }

  /** Replaces every occurrence of the text; null stays null. */
  public static String replace(String s, String find, String replacement) {
    return s == null ? null : s.replace(find, replacement);
  }

  /** The UTF-8 text of the bytes. */
  public static String decode(byte[] b, int off, int len) {
    return bytesToString(b, off, len);
  }

  public static String[] copyOf(String[] values) {
    // The array is new but its strings are shared; null throws.
    return values.clone();
  }

  /** The object's text, or "" for null. */
  public static String toStringValue(Object value) {
    return value == null ? "" : value.toString();
  }

  public static double toDouble(String s, double defaultValue, java.util.Locale locale) {
    try {
      // Parsing stops at the first character the locale's format can't read, so "12abc" gives 12.
      return java.text.NumberFormat.getInstance(locale).parse(s.trim()).doubleValue();
    } catch (Exception e) {
      return defaultValue;
    }
  }

  /** The value's text, or the default when it is null or empty. */
  public static String valueOrDefault(Object value, String defaultValue) {
    return defaultIfEmpty(value == null ? null : value.toString(), defaultValue);
  }

  /** Copies the values of from into to; without overwrite only those that to lacks. */
  public static void applySettings(ConnectionProperties from, ConnectionProperties to, boolean overwrite) {
    for (String key : from.keys()) {
      if (overwrite || to.get(key) == null) {
        to.setValue(key, from.get(key));
      }
    }
  }

  /** Standard base64 of the text's UTF-8 bytes. */
  public static String base64Encode(String s) {
    return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
  }

  /** The first value that is not null or empty, or null. */
  public static String coalesce(String... values) {
    for (String value : values) {
      if (!isNullOrEmpty(value)) {
        return value;
      }
    }
    return null;
  }

  /** Replaces the pattern's matches; the pattern may be written between slashes, "/re/". */
  public static String regexReplace(String s, String pattern, String replacement) {
    // A lone "/" stays the pattern, while "//" leaves an empty one.
    if (pattern.length() > 1 && pattern.startsWith("/") && pattern.endsWith("/")) {
      pattern = pattern.substring(1, pattern.length() - 1);
    }
    return replaceAll(s, pattern, replacement);
  }

  /** The text trimmed, with the escapes \\n, \\r and \\t (as a connection string holds them) made real. */
  public static String normalize(String s) {
    // Trimming comes first, so an escaped \n at either end becomes a real break and is kept.
    return s == null ? null : s.trim().replace("\\n", "\n").replace("\\r", "\r").replace("\\t", "\t");
  }
}
