package RentaLor;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Requests against an HTTP server on 127.0.0.1 made by the test. */
class HttpConnectionTest {
  static HttpServer server;
  static String base;

  /**
   * Passing -1 to sendResponseHeaders tells the JDK server there is no body, which is how empty
   * replies are sent; a length of 0 would mean chunked output instead.
   */
  static void reply(HttpExchange ex, int status, String contentType, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    if (contentType != null) {
      ex.getResponseHeaders().add("Content-Type", contentType);
    }
    ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    if (bytes.length > 0) {
      ex.getResponseBody().write(bytes);
    }
    ex.close();
  }

  static String md5(String s) throws Exception {
    return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
  }

  @BeforeAll
  static void start() throws IOException {
    // Port 0 lets the system pick a free port, which is read back for base once the server has
    // started.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Replies with the method, the URI, the request Content-Type in brackets (null when none was
    // sent) and the body, so tests see exactly what the client sent.
    server.createContext("/echo", ex -> {
      String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      reply(ex, 200, "text/plain", ex.getRequestMethod() + " " + ex.getRequestURI() + " ["
          + ex.getRequestHeaders().getFirst("Content-Type") + "] " + body);
    });
    server.createContext("/redirect", ex -> {
      // A relative Location, which the client resolves against the original URL, as the redirect
      // test checks.
      ex.getResponseHeaders().add("Location", "/echo?from=redirect");
      reply(ex, 302, null, "");
    });
    server.createContext("/cookies", ex -> {
      // Two cookies with the same name but different attributes, to check that both values are
      // kept.
      ex.getResponseHeaders().add("Set-Cookie", "a=1; Path=/");
      ex.getResponseHeaders().add("Set-Cookie", "a=2; Path=/x; Secure");
      reply(ex, 200, "text/plain", "ok");
    });
    server.createContext("/auth", ex -> {
      // Only the header built from user u and password p passes; anything else gets a 401 with a
      // Basic challenge.
      if ("Basic dTpw".equals(ex.getRequestHeaders().getFirst("Authorization"))) {
        reply(ex, 200, "text/plain", "welcome");
      } else {
        ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"x\"");
        reply(ex, 401, "text/plain", "who are you");
      }
    });
    server.createContext("/digest", ex -> {
      String auth = ex.getRequestHeaders().getFirst("Authorization");
      try {
        if (auth != null) {
          // Each replaceAll keeps the quoted value of one parameter; if that parameter is missing,
          // the whole header comes back unchanged and the comparison fails.
          String response = auth.replaceAll(".*response=\"([^\"]+)\".*", "$1");
          String cnonce = auth.replaceAll(".*cnonce=\"([^\"]+)\".*", "$1");
          // The expected Digest response for qop auth: MD5 over HA1, nonce n1, nonce count
          // 00000001, the client's cnonce, qop and HA2, where HA1 hashes user:realm:password and
          // HA2 hashes method:URI.
          String expected = md5(md5("u:r:p") + ":n1:00000001:" + cnonce + ":auth:" + md5("GET:/digest"));
          if (response.equals(expected)) {
            reply(ex, 200, "text/plain", "digest ok");
            return;
          }
        }
      } catch (Exception e) {
        // The checked MessageDigest exception is wrapped because the handler may only throw
        // IOException.
        throw new IOException(e);
      }
      // Reached with no header or a wrong response; sends the challenge with realm r, nonce n1 and
      // qop auth that the expected value above is built from.
      ex.getResponseHeaders().add("WWW-Authenticate", "Digest realm=\"r\", nonce=\"n1\", qop=\"auth\"");
      reply(ex, 401, "text/plain", "");
    });
    // A JSON error body with a code and a localized message, which the client turns into the
    // exception message.
    server.createContext("/err404", ex -> reply(ex, 404, "application/json",
        "{\"error\":{\"code\":\"NotFound\",\"message\":{\"lang\":\"en\",\"value\":\"no such entity\"}}}"));
    server.createContext("/err500", ex -> reply(ex, 500, "text/plain", "broken"));
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @AfterAll
  static void stop() {
    server.stop(0);
  }

  /**
   * Settings come as name, value pairs, so an odd count would read past the end of the array.
   */
  static HttpRequest request(String path, String... settings) {
    ConnectionProperties p = new ConnectionProperties();
    p.setValue("url", base + path);
    for (int i = 0; i < settings.length; i += 2) {
      p.setValue(settings[i], settings[i + 1]);
    }
    return new HttpRequest(p);
  }

  static String send(HttpConnection connection, String method) throws ConnectionException {
    // Sends with the given method and reads the body as UTF-8 text.
    return new ResponseReader().readText(connection, method, "utf-8");
  }

  @Test
  void getPostPatchAndUpload() throws Exception {
    HttpConnection c = new HttpConnection(request("/echo?q=1&r=two"));
    // With no body, the request carries no Content-Type, shown as [null].
    assertEquals("GET /echo?q=1&r=two [null] ", send(c, "get"));
    assertEquals(200, c.getStatusCode());
    assertEquals("HTTP/1.1 200 OK", c.getStatusLine());
    assertEquals("text/plain", c.getContentType());

    HttpRequest form = request("/echo", "contenttype", "application/x-www-form-urlencoded");
    c = new HttpConnection(form);
    c.addFormField("a", "b c");
    c.addBinaryField("bin", new byte[] {1, 2, 3});
    // The space is form-encoded as +, and the binary bytes 1, 2, 3 are sent as AQID, their Base64
    // form.
    assertEquals("POST /echo [application/x-www-form-urlencoded] a=b+c&bin=AQID", send(c, "post"));

    c = new HttpConnection(request("/echo", "parameterlocation", "multipartformdata"));
    c.addFormField("name", "value");
    String multipart = send(c, "post");
    // The multipart boundary is a fixed string; it is quoted in the Content-Type and closed with
    // -- after the last part.
    String boundary = "####CData.IHttpService.Boundary.CData.IHttpService####";
    assertTrue(multipart.startsWith("POST /echo [multipart/form-data; boundary=\"" + boundary + "\"] --" + boundary), multipart);
    assertTrue(multipart.endsWith("Content-Disposition: form-data; name=\"name\"\r\n\r\nvalue\r\n--" + boundary + "--"), multipart);

    c = new HttpConnection(request("/echo", "parameterlocation", "querystring"));
    c.addFormField("x", "1");
    // With parameters in the query string, a post is sent as GET with the fields appended to the
    // URL.
    assertEquals("GET /echo?x=1 [null] ", send(c, "post"));

    c = new HttpConnection(request("/echo", "contenttype", "application/json"));
    c.setBodySource("{\"a\":1}");
    assertEquals("PATCH /echo [application/json] {\"a\":1}", send(c, "patch"));
    // getRequestBody returns the body that was sent.
    assertEquals("{\"a\":1}", c.getRequestBody());

    c = new HttpConnection(request("/echo"));
    c.addFileData("file", "f.txt", "contents".getBytes(StandardCharsets.US_ASCII));
    String upload = send(c, "upload");
    // addFileData is sent as a multipart part with a filename and the octet-stream type.
    assertTrue(upload.contains("filename=\"f.txt\"\r\nContent-Type: application/octet-stream\r\n\r\ncontents\r\n--" + boundary + "--"), upload);
  }

  @Test
  void redirectsCookiesAndAuthentication() throws Exception {
    HttpConnection c = new HttpConnection(request("/redirect"));
    // Redirects are followed by default, and the relative Location lands on /echo with its query.
    assertEquals("GET /echo?from=redirect [null] ", send(c, "get"));
    c = new HttpConnection(request("/redirect", "followredirects", "false"));
    // With following turned off, the 302 itself is returned: an empty body, and the Location under
    // a lower-case key.
    assertEquals("", send(c, "get"));
    assertEquals(302, c.getStatusCode());
    assertEquals("/echo?from=redirect", c.getResponseHeaders().get("location"));

    c = new HttpConnection(request("/cookies"));
    send(c, "get");
    // Both Set-Cookie values are kept under the one name, with attribute names lower-cased.
    Vector<?> values = (Vector<?>) c.getCookies().get("a");
    assertEquals(List.of("1; path=/", "2; path=/x; secure"), values);

    c = new HttpConnection(request("/auth", "user", "u", "password", "p", "authscheme", "basic"));
    assertEquals("welcome", send(c, "get"));
    c = new HttpConnection(request("/digest", "user", "u", "password", "p", "authscheme", "digest"));
    // The client answers the Digest challenge with a response that matches the server's own
    // computation.
    assertEquals("digest ok", send(c, "get"));
    HttpConnection wrong = new HttpConnection(request("/auth", "user", "u", "password", "bad", "authscheme", "basic"));
    // A wrong password ends in RequestException, and the 401 status is still readable afterward.
    assertThrows(RequestException.class, () -> send(wrong, "get"));
    assertEquals(401, wrong.getStatusCode());
  }

  @Test
  void failuresBecomeTheirExceptions() throws Exception {
    HttpRequest missing = request("/err404");
    HttpConnection c = new HttpConnection(missing);
    ConnectionException notFound = assertThrows(ConnectionException.class, () -> send(c, "get"));
    // The 404 keeps its status as the code, and the message joins the JSON error code and message
    // value with a colon.
    assertEquals("404", notFound.getCode());
    assertEquals("NotFound: no such entity", notFound.getMessage());
    // The connection reads the URL from the same HttpRequest on each send, so changing it
    // retargets the next request.
    missing.setUrl(base + "/echo");
    assertEquals("GET /echo [null] ", send(c, "get"));

    // A status listed in errorstatuscodes becomes HttpStatusException with the status as its code,
    // one in faultstatuscodes becomes FaultException, and an unlisted error status becomes
    // RequestException with the reason phrase.
    HttpConnection c500 = new HttpConnection(request("/err500", "errorstatuscodes", "500,503"));
    HttpStatusException e500 = assertThrows(HttpStatusException.class, () -> send(c500, "get"));
    assertEquals("500", e500.getCode());
    HttpConnection fault = new HttpConnection(request("/err500", "faultstatuscodes", "500"));
    assertThrows(FaultException.class, () -> send(fault, "get"));
    HttpConnection plain = new HttpConnection(request("/err500"));
    assertEquals("Internal Server Error", assertThrows(RequestException.class, () -> send(plain, "get")).getMessage());

    int port;
    // Binds a port and closes it at once, so nothing is listening there when the client connects.
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    ConnectionProperties p = new ConnectionProperties();
    p.setValue("url", "http://127.0.0.1:" + port + "/");
    RequestException refused = assertThrows(RequestException.class, () -> send(new HttpConnection(new HttpRequest(p)), "get"));
    assertTrue(refused.getMessage().contains("Connection refused"), refused.getMessage());
    // With retries on connection errors, the refusal is reported as HttpStatusException with code
    // 163 instead.
    p.setValue("retryonconnectionerrors", "true");
    HttpStatusException retry = assertThrows(HttpStatusException.class, () -> send(new HttpConnection(new HttpRequest(p)), "get"));
    assertEquals("163", retry.getCode());
  }

  @Test
  void trafficIsLoggedRecordedAndReplayed(@TempDir Path dir) throws Exception {
    Path log = dir.resolve("http.log");
    Path recording = dir.resolve("traffic.txt");
    // At verbosity 3 the log holds the request line with the full URL and the headers, with the
    // Authorization value hidden.
    HttpConnection c = new HttpConnection(request("/echo?x=1", "logfile", log.toString(), "verbosity", "3",
        "recording", recording.toString(), "authorization", "Bearer secret-token"));
    assertEquals("GET /echo?x=1 [null] ", send(c, "get"));
    String logged = Files.readString(log);
    assertTrue(logged.contains("GET " + base + "/echo?x=1"), logged);
    assertTrue(logged.contains("Authorization: [redacted]"), logged);
    assertFalse(logged.contains("secret-token"), logged);

    // Replay reads the exchange from the file named after replay:, so the recorded echo comes back
    // instead of anything from /nowhere.
    HttpConnection replay = new HttpConnection(request("/nowhere", "transporttype", "replay:" + recording));
    assertEquals("GET /echo?x=1 [null] ", send(replay, "get"));
    assertEquals(200, replay.getStatusCode());
  }

  /** A server with a self-signed certificate (made by keytool) is refused unless SSLServerCert accepts it. */
  @Test
  void selfSignedServerCertificateIsAcceptedOnlyWhenConfigured(@TempDir Path dir) throws Exception {
    Path store = dir.resolve("server.p12");
    Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", "s",
        "-keyalg", "RSA", "-keystore", store.toString(), "-storepass", "secret", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1",
        "-validity", "2").redirectErrorStream(true).start();
    // Reads keytool's merged output to the end so the process cannot block on a full pipe before
    // waitFor.
    p.getInputStream().readAllBytes();
    assertEquals(0, p.waitFor());
    java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
    ks.load(Files.newInputStream(store), "secret".toCharArray());
    javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance("SunX509");
    kmf.init(ks, "secret".toCharArray());
    javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS");
    context.init(kmf.getKeyManagers(), null, null);
    com.sun.net.httpserver.HttpsServer tls = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    tls.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(context));
    tls.createContext("/", ex -> reply(ex, 200, "text/plain", "secure"));
    tls.start();
    try {
      String url = "https://127.0.0.1:" + tls.getAddress().getPort() + "/";
      ConnectionProperties props = new ConnectionProperties();
      props.setValue("url", url);
      // Without sslservercert, the self-signed certificate is refused.
      assertThrows(RequestException.class, () -> send(new HttpConnection(new HttpRequest(props)), "get"));
      // The thumbprint is the SHA-1 of the DER-encoded certificate, given in upper-case hex.
      String thumbprint = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(ks.getCertificate("s").getEncoded()));
      props.setValue("sslservercert", thumbprint.toUpperCase());
      assertEquals("secure", send(new HttpConnection(new HttpRequest(props)), "get"));
      // The value * accepts any server certificate.
      props.setValue("sslservercert", "*");
      assertEquals("secure", send(new HttpConnection(new HttpRequest(props)), "get"));
    } finally {
      tls.stop(0);
    }
  }
}
