/*
 * Stand-in for an OpenID Connect provider (a sign-in service that cannot be had here), JDK only.
 * It serves discovery, a JWKS with the RSA key it makes at start-up, an authorization endpoint
 * that approves at once (it redirects to the client's redirect URI with a code, or with tokens in
 * the fragment for the implicit and hybrid flows, so no browser is needed), a token endpoint and
 * UserInfo. The one registered client is demo-client with the secret demo-secret; it refuses any
 * other client, a wrong secret, and an unknown or used code.
 *
 * The login hint names the user (jo unless given); three hints make a faulty ID token for trying
 * the client's checks: "expired" (exp in the past), "wrong-audience" (aud is another client,
 * demo-client-admin) and "other-key" (signed with a key the JWKS does not hold); "rs384" gets a
 * sound token signed with RS384 and no kid.
 *
 * Start: java stubs/OpenIdProvider.java [port]   (port 0 picks a free one; the URL is printed)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OpenIdProvider {
  static final String CLIENT_ID = "demo-client";
  static final String CLIENT_SECRET = "demo-secret";
  static KeyPair key;
  static KeyPair otherKey;
  static String issuer;
  /** Codes not yet exchanged: code -> [user, nonce, hint]. */
  static final Map<String, String[]> codes = new ConcurrentHashMap<>();
  /** Access tokens issued: token -> user. */
  static final Map<String, String> tokens = new ConcurrentHashMap<>();

  public static void main(String[] args) throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    key = generator.generateKeyPair();
    otherKey = generator.generateKeyPair();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8081), 0);
    issuer = "http://127.0.0.1:" + server.getAddress().getPort();
    server.createContext("/.well-known/openid-configuration", ex -> reply(ex, 200, "{\"issuer\":\"" + issuer + "\","
        + "\"authorization_endpoint\":\"" + issuer + "/authorize\",\"token_endpoint\":\"" + issuer + "/token\","
        + "\"userinfo_endpoint\":\"" + issuer + "/userinfo\",\"jwks_uri\":\"" + issuer + "/jwks\","
        + "\"response_types_supported\":[\"code\",\"id_token\",\"id_token token\",\"code id_token\"],"
        + "\"subject_types_supported\":[\"public\"],\"id_token_signing_alg_values_supported\":[\"RS256\"],"
        + "\"scopes_supported\":[\"openid\",\"profile\",\"email\"],\"claims_parameter_supported\":false}"));
    server.createContext("/jwks", ex -> {
      RSAPublicKey pub = (RSAPublicKey) key.getPublic();
      reply(ex, 200, "{\"keys\":[{\"kty\":\"RSA\",\"use\":\"sig\",\"kid\":\"k1\",\"alg\":\"RS256\",\"n\":\"" + b64(unsigned(pub.getModulus().toByteArray()))
          + "\",\"e\":\"" + b64(unsigned(pub.getPublicExponent().toByteArray())) + "\"}]}");
    });
    server.createContext("/authorize", OpenIdProvider::authorize);
    server.createContext("/token", OpenIdProvider::token);
    server.createContext("/userinfo", ex -> {
      String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
      String user = auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
      if (user == null) {
        reply(ex, 401, "{\"error\":\"invalid_token\"}");
      } else {
        reply(ex, 200, "{\"sub\":\"" + user + "\",\"name\":\"" + user + " Example\",\"email\":\"" + user + "@example.test\",\"email_verified\":true}");
      }
    });
    server.start();
    System.out.println("OpenID provider stand-in listening on " + issuer);
  }

  static byte[] unsigned(byte[] b) {
    return b.length > 1 && b[0] == 0 ? Arrays.copyOfRange(b, 1, b.length) : b;
  }

  static String b64(byte[] data) {
    return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
  }

  static void reply(HttpExchange ex, int status, String json) throws IOException {
    byte[] body = json.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().add("Content-Type", "application/json");
    ex.sendResponseHeaders(status, body.length);
    ex.getResponseBody().write(body);
    ex.close();
  }

  static Map<String, String> form(String text) {
    Map<String, String> values = new HashMap<>();
    for (String pair : (text == null ? "" : text).split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return values;
  }

  /** The left half of the SHA-256 (or SHA-384) hash of the value, as the at_hash and c_hash claims hold it. */
  static String halfHash(String value, boolean sha384) throws Exception {
    byte[] hash = MessageDigest.getInstance(sha384 ? "SHA-384" : "SHA-256").digest(value.getBytes(StandardCharsets.US_ASCII));
    return b64(Arrays.copyOf(hash, hash.length / 2));
  }

  static String idToken(String user, String nonce, String hint, String accessToken, String code) throws Exception {
    long now = System.currentTimeMillis() / 1000;
    boolean rs384 = "rs384".equals(hint);
    StringBuilder claims = new StringBuilder("{\"iss\":\"" + issuer + "\",\"sub\":\"" + user + "\",\"aud\":\""
        + ("wrong-audience".equals(hint) ? CLIENT_ID + "-admin" : CLIENT_ID) + "\",\"exp\":" + ("expired".equals(hint) ? now - 600 : now + 300)
        + ",\"iat\":" + now);
    if (nonce != null) {
      claims.append(",\"nonce\":\"").append(nonce).append('"');
    }
    if (accessToken != null) {
      claims.append(",\"at_hash\":\"").append(halfHash(accessToken, rs384)).append('"');
    }
    if (code != null) {
      claims.append(",\"c_hash\":\"").append(halfHash(code, rs384)).append('"');
    }
    claims.append('}');
    // The login hint "rs384" gets a token signed with RS384 and no kid.
    String input = b64((rs384 ? "{\"alg\":\"RS384\"}" : "{\"alg\":\"RS256\",\"kid\":\"k1\"}").getBytes(StandardCharsets.UTF_8)) + "."
        + b64(claims.toString().getBytes(StandardCharsets.UTF_8));
    Signature signer = Signature.getInstance(rs384 ? "SHA384withRSA" : "SHA256withRSA");
    signer.initSign(("other-key".equals(hint) ? otherKey : key).getPrivate());
    signer.update(input.getBytes(StandardCharsets.US_ASCII));
    return input + "." + b64(signer.sign());
  }

  static void authorize(HttpExchange ex) throws IOException {
    try {
      Map<String, String> q = form(ex.getRequestURI().getRawQuery());
      // Any redirect_uri is accepted here, whereas a real OpenID Connect provider redirects only
      // to a URI registered for the client.
      if (!CLIENT_ID.equals(q.get("client_id")) || q.get("redirect_uri") == null) {
        reply(ex, 400, "{\"error\":\"unauthorized_client\"}");
        return;
      }
      String type = String.valueOf(q.get("response_type"));
      String user = q.getOrDefault("login_hint", "jo");
      String hint = q.get("login_hint");
      String state = q.getOrDefault("state", "");
      String location;
      if (type.equals("code")) {
        String code = UUID.randomUUID().toString();
        codes.put(code, new String[] {user, q.get("nonce"), hint});
        location = q.get("redirect_uri") + "?code=" + code + "&state=" + state;
      } else if (type.equals("id_token") || type.equals("id_token token") || type.startsWith("code ")) {
        String token = type.endsWith(" token") ? "at-" + UUID.randomUUID() : null;
        String code = type.startsWith("code ") ? UUID.randomUUID().toString() : null;
        if (code != null) {
          codes.put(code, new String[] {user, q.get("nonce"), hint});
        }
        if (token != null) {
          tokens.put(token, user);
        }
        location = q.get("redirect_uri") + "#state=" + state + "&id_token=" + idToken(user, q.get("nonce"), hint, token, code)
            + (token != null ? "&access_token=" + token + "&token_type=Bearer" : "") + (code != null ? "&code=" + code : "");
      } else {
        reply(ex, 400, "{\"error\":\"unsupported_response_type\"}");
        return;
      }
      ex.getResponseHeaders().add("Location", location);
      ex.sendResponseHeaders(302, -1);
      ex.close();
    } catch (Exception e) {
      reply(ex, 500, "{\"error\":\"server_error\"}");
    }
  }

  static void token(HttpExchange ex) throws IOException {
    try {
      Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      String basic = ex.getRequestHeaders().getFirst("Authorization");
      if (basic != null && basic.startsWith("Basic ")) {
        String[] idSecret = new String(Base64.getDecoder().decode(basic.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        f.put("client_id", idSecret[0]);
        f.put("client_secret", idSecret[1]);
      }
      if (!CLIENT_ID.equals(f.get("client_id")) || !CLIENT_SECRET.equals(f.get("client_secret"))) {
        reply(ex, 401, "{\"error\":\"invalid_client\"}");
        return;
      }
      // A code here stays valid until it is used, and the redirect_uri is not compared; a real
      // provider lets codes expire after a short time and rejects an exchange whose redirect_uri
      // differs.
      String[] grant = "authorization_code".equals(f.get("grant_type")) ? codes.remove(String.valueOf(f.get("code"))) : null;
      if (grant == null) {
        reply(ex, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"Unknown or used code.\"}");
        return;
      }
      String token = "at-" + UUID.randomUUID();
      // The token stays valid while the server runs, despite expires_in, whereas a real provider
      // stops honouring it once it expires.
      tokens.put(token, grant[0]);
      reply(ex, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":3600,\"id_token\":\""
          + idToken(grant[0], grant[1], grant[2], token, null) + "\"}");
    } catch (Exception e) {
      reply(ex, 500, "{\"error\":\"server_error\"}");
    }
  }
}
