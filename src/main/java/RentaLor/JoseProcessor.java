/*
 * Holds the state shared by the JWS and JWE processors and the compact-token helpers they use. To
 * write a token, callers set claims, key and payload, and a subclass encodes the result into
 * output. To read one, the compact token goes into payload, and split replaces rawHeader and
 * claims with what the token's header holds. Values are base64url without padding. A bad encoding
 * or a bad header gives error 302.
 */
package RentaLor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Base of the JWS and JWE processors: the claims of the protected header, the key, the payload
 * (or the compact token to read), the output, and the header as last written or read.
 */
public abstract class JoseProcessor extends TokenBase {
  /**
   * Shared by every instance; here only headerClaims uses it, to read the header JSON.
   */
  private static final ObjectMapper JSON = new ObjectMapper();
  protected String compression = "";
  protected byte[] partyUInfo;
  /**
   * Header claims to write, or, after split, the claims read from a token's header.
   */
  protected Vector<ClaimPair> claims = new Vector<>();
  protected JwtKey key;
  protected byte[] payload = new byte[0];
  protected String output = "";
  protected String rawHeader = "";

  protected JoseProcessor(Object provider) {
    super(provider);
  }

  public void setPartyUInfo(byte[] partyUInfo) {
    this.partyUInfo = partyUInfo;
  }

  public String getCompressionAlgorithm() {
    return compression;
  }

  public void setCompressionAlgorithm(String compression) {
    this.compression = compression;
  }

  @Override
  protected String config(ConfigSetting setting) throws TokenException {
    // RawHeader is answered here only when it is queried; every other setting is passed to the
    // base class.
    if (setting.hasName("RawHeader") && setting.isQuery()) {
      return rawHeader;
    }
    return super.config(setting);
  }

  /**
   * Compression and partyUInfo are kept; only the state of one token is cleared.
   */
  public void reset() {
    claims = new Vector<>();
    key = null;
    payload = new byte[0];
    output = "";
    rawHeader = "";
  }

  public void addClaim(String name, String value, int type) {
    ClaimListUtil.addClaim(claims, name, value, type);
  }

  public void setKey(JwtKey key) {
    this.key = key;
  }

  public void setPayload(byte[] payload) {
    this.payload = payload;
  }

  public String getOutput() {
    return output;
  }

  public Vector getClaims() {
    return claims;
  }

  /**
   * For example, the bytes of {} give e30, with the = padding dropped.
   */
  static String encode(byte[] data) {
    return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
  }

  static byte[] decode(String text) {
    try {
      // The URL decoder accepts text with or without = padding; characters outside the base64url
      // alphabet raise IllegalArgumentException, which is reported as 302.
      return Base64.getUrlDecoder().decode(text);
    } catch (IllegalArgumentException e) {
      throw new TokenException(302, "Invalid base64url text.");
    }
  }

  static Vector<ClaimPair> headerClaims(String rawHeader) {
    Vector<ClaimPair> list = new Vector<>();
    try {
      Iterator<Map.Entry<String, JsonNode>> fields = JSON.readTree(rawHeader).fields();
      while (fields.hasNext()) {
        Map.Entry<String, JsonNode> f = fields.next();
        JsonNode v = f.getValue();
        // The type numbers match JsonWrapper's node types, 0 object through 5 null. Strings,
        // numbers and booleans keep their text, while objects and arrays are stored as JSON text,
        // which lets the JWE epk object be parsed again.
        int type = v.isObject() ? 0 : v.isArray() ? 1 : v.isTextual() ? 2 : v.isNumber() ? 3 : v.isBoolean() ? 4 : 5;
        list.add(new ClaimPair(f.getKey(), v.isValueNode() ? v.asText() : v.toString(), type));
      }
    } catch (Exception e) {
      throw new TokenException(302, "The token header is not valid JSON.");
    }
    return list;
  }

  /** Splits the compact token in the payload into its parts and reads the header's claims. */
  protected String[] split(int count, String expected) {
    TokenParts parts = new TokenParts();
    // The payload is read as UTF-8 text holding the compact token.
    TokenSplitter.split(new String(payload, StandardCharsets.UTF_8), parts);
    // A wrong part count, such as a three-part token given to the five-part JWE reader, fails with
    // the caller's message.
    if (parts.getPartCount() != count) {
      throw new TokenException(302, expected + ", not " + parts.getPartCount() + ".");
    }
    // The first part is the base64url header; its JSON replaces rawHeader and any claims set
    // before.
    rawHeader = new String(decode(parts.getPart(0)), StandardCharsets.UTF_8);
    claims = headerClaims(rawHeader);
    return parts.parts.toArray(new String[0]);
  }
}
