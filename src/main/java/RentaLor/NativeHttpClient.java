/*
 * Sends one HTTP/1.1 request per call over a socket it opens itself, and keeps that socket between
 * calls while the scheme, host, port and proxy match. execute loops through exchange, which
 * connects directly, through an HTTP proxy or tunnel, or through SOCKS, adds TLS for https, writes
 * the headers and body, and parses the status and headers into a Response. execute then retries
 * with credentials on 401 or 407, follows redirects the sink accepts, or delivers the body.
 * Response picks chunked, length-bounded or read-to-close framing and inflates gzip or deflate
 * before handing chunks to the sink. Setters and config store options that are read at request
 * time.
 */
package RentaLor;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * An HTTP/1.1 client on the JDK's sockets and TLS. Each request fires its events through the
 * EventSink in order: request start (0), request data, request end, response status, headers and
 * cookies, redirect, response start (1), response data, response end; a response that an
 * authentication retry answers gives only its status. It follows redirects when
 * the sink accepts them, answers Basic and Digest challenges, goes through HTTP proxies (CONNECT
 * for TLS) and SOCKS or tunnel firewalls, asks the sink about server certificates that the default
 * trust refuses, decodes gzip and deflate bodies and keeps the connection alive with KeepAlive.
 * A status of 400 or more ends in NetworkException 301 once its body is delivered; a connection
 * failure is reported to the sink and ends in NetworkException with its code. NTLM and Negotiate
 * are not spoken. Options and queries go through config("Name=value") and config("Name").
 */
public class NativeHttpClient {
  /**
   * With a non-null but empty body these methods send no Content-Length, while any other method
   * sends Content-Length: 0.
   */
  private static final String[] METHODS_WITHOUT_BODY = {"GET", "HEAD", "DELETE"};

  private EventSink sink;
  /**
   * Names compare without case, so config("keepalive=true") and option("KeepAlive") reach the same
   * entry.
   */
  private final Map<String, String> options = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  private String url;
  private String remoteHost;
  private String scheme;
  private String contentType;
  private String httpMethod = "POST";
  private byte[] postData;
  private String otherHeaders = "";
  private String accept;
  private String authorization;
  private String referer;
  private String ifModifiedSince;
  private String range;
  /**
   * Insertion order is the order of the pairs in the Cookie header.
   */
  private final Map<String, String> cookies = new LinkedHashMap<>();
  private Object credentials;
  private int redirectMode = 1;
  /**
   * Multiplied by 1000 for both the connect timeout and the read timeout, so 0 means no limit for
   * either.
   */
  private int timeout = 60;
  private long transferLimit;
  private int authScheme;
  private String user = "";
  private String password = "";
  private String proxyHost;
  private int proxyPort;
  private int proxyAuthScheme;
  private String proxyUser = "";
  private String proxyPassword = "";
  private int proxySsl;
  private boolean proxyAutoDetect;
  private String firewallHost;
  private int firewallPort;
  private String firewallUser = "";
  private String firewallPassword = "";
  private int firewallType;
  private Object sslProvider;
  private KeyManager[] keyManagers;
  private final List<X509Certificate> trustedCerts = new ArrayList<>();
  /**
   * statusLine and responseHeaders are set by every response read, including one later answered by
   * a retry or a redirect.
   */
  private String statusLine = "";
  private String responseHeaders = "";
  private String sentHeaders = "";
  private int transferredLength;
  /**
   * Counts response bytes of the current request only: execute resets it and deliver sets it to
   * the running total.
   */
  private long bytesTransferred;
  private Socket socket;
  /**
   * The key the socket was opened for. connect reuses the socket only while a new request yields
   * the same key, and close clears both.
   */
  private String socketEndpoint;
  /**
   * volatile so that a flag set by interrupt on another thread is seen by failure on the request
   * thread.
   */
  private volatile boolean interrupted;

  /**
   * The sink must be set before any request, since execute, the responses and the trust manager
   * all call it.
   */
  void setEventSink(EventSink sink) {
    this.sink = sink;
  }

  /** Sets an option ("Name=value") and gives ""; a name alone asks for a value. */
  public String config(String setting) {
    int eq = setting.indexOf('=');
    if (eq < 0) {
      // With no '=' the text is a query: three names are computed, others read the options map,
      // and unknown names give "".
      switch (setting.trim().toLowerCase()) {
        case "majorversion":
          return "1";
        case "sentheaders":
          return sentHeaders;
        case "bytestransferred":
          return String.valueOf(bytesTransferred);
        default:
          return StringUtils.defaultIfEmpty(options.get(setting.trim()), "");
      }
    }
    String name = setting.substring(0, eq).trim();
    String value = setting.substring(eq + 1).trim();
    // One pair of surrounding quotes is dropped, so Name="a b" stores a b; a lone quote character
    // is kept.
    if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
      value = value.substring(1, value.length() - 1);
    }
    options.put(name, value);
    // SSLServerCACerts also adds its certificates to the trusted list right away; each setting
    // adds to the list rather than replacing it.
    if (name.equalsIgnoreCase("SSLServerCACerts")) {
      addTrustedCertificates(value);
    }
    return "";
  }

  private boolean option(String name) {
    // An option that is absent or is anything but true, case ignored, reads as false.
    return Boolean.parseBoolean(options.get(name));
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }

  public void setRemoteHost(String remoteHost) {
    this.remoteHost = remoteHost;
  }

  public void setScheme(String scheme) {
    this.scheme = scheme;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public String getContentType() {
    return contentType;
  }

  public void setHttpMethod(String httpMethod) {
    this.httpMethod = httpMethod;
  }

  public String getHttpMethod() {
    return httpMethod;
  }

  public void setPostData(byte[] postData) {
    this.postData = postData;
  }

  /** Further request headers, as "Name: value" lines separated by CRLF. */
  public void setOtherHeaders(String otherHeaders) {
    this.otherHeaders = otherHeaders;
  }

  public void setAccept(String accept) {
    this.accept = accept;
  }

  public void setAuthorization(String authorization) {
    this.authorization = authorization;
  }

  public void setReferer(String referer) {
    this.referer = referer;
  }

  public void setIfModifiedSince(String ifModifiedSince) {
    this.ifModifiedSince = ifModifiedSince;
  }

  public void setRange(String range) {
    this.range = range;
  }

  public void addCookie(String name, String value) {
    cookies.put(name, value);
  }

  public void setCredentials(Object credentials) {
    this.credentials = credentials;
  }

  /** 1 follows the redirects the sink accepts; 0 leaves them to the caller. */
  public void setRedirectMode(int redirectMode) {
    this.redirectMode = redirectMode;
  }

  public int getRedirectMode() {
    return redirectMode;
  }

  /** Seconds; 0 waits without limit. */
  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  /** The most response bytes to read; 0 reads all. */
  public void setTransferLimit(long transferLimit) {
    this.transferLimit = transferLimit;
  }

  /** 0 Basic, 1 Digest, 3 none, 4 NTLM, 5 Negotiate. */
  public void setAuthScheme(int authScheme) {
    this.authScheme = authScheme;
  }

  public int getAuthScheme() {
    return authScheme;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public String getUser() {
    return user;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getPassword() {
    return password;
  }

  public void setProxy(String host, int port) {
    this.proxyHost = host;
    this.proxyPort = port;
  }

  /** 0 Basic, 3 none; the other schemes are not spoken to proxies. */
  public void setProxyAuthScheme(int proxyAuthScheme) {
    this.proxyAuthScheme = proxyAuthScheme;
  }

  public void setProxyUser(String proxyUser) {
    this.proxyUser = proxyUser;
  }

  public void setProxyPassword(String proxyPassword) {
    this.proxyPassword = proxyPassword;
  }

  /** 0 auto, 1 always, 2 never, 3 tunnel. */
  public void setProxySsl(int proxySsl) {
    this.proxySsl = proxySsl;
  }

  public void setProxyAutoDetect(boolean proxyAutoDetect) {
    this.proxyAutoDetect = proxyAutoDetect;
  }

  public void resetFirewall() {
    // With the firewall cleared, proxyFor falls back to the exceptions list, auto-detection or the
    // configured proxy.
    firewallHost = null;
    firewallPort = 0;
    firewallUser = "";
    firewallPassword = "";
    firewallType = 0;
  }

  public void setFirewallHost(String firewallHost) {
    this.firewallHost = firewallHost;
  }

  public void setFirewallPort(int firewallPort) {
    this.firewallPort = firewallPort;
  }

  public void setFirewallUser(String firewallUser) {
    this.firewallUser = firewallUser;
  }

  public void setFirewallPassword(String firewallPassword) {
    this.firewallPassword = firewallPassword;
  }

  /** 0 none, 1 tunnel (HTTP CONNECT), 2 SOCKS4, 3 SOCKS5. */
  public void setFirewallType(int firewallType) {
    this.firewallType = firewallType;
  }

  public void setSslProvider(Object sslProvider) {
    this.sslProvider = sslProvider;
  }

  /** The client certificate from a PFX (2, 3) or JKS (4, 5) store file or base64 blob. */
  public void setSslCert(int storeType, String store, String storePassword, String subject) throws ConnectionException {
    try {
      KeyStore keyStore = KeyStore.getInstance(storeType == 2 || storeType == 3 ? "PKCS12" : "JKS");
      if (storeType < 2 || storeType > 5) {
        throw new RequestException("Unsupported client certificate store type " + storeType + ".");
      }
      // Even store types are file paths and odd ones are base64 text, so 2 and 4 read a file while
      // 3 and 5 decode the string; the MIME decoder accepts line breaks.
      try (InputStream in = storeType % 2 == 0 ? new FileInputStream(store) : new ByteArrayInputStream(Base64.getMimeDecoder().decode(store))) {
        keyStore.load(in, storePassword.toCharArray());
      }
      KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      factory.init(keyStore, storePassword.toCharArray());
      // The key managers are kept for startTls, so the certificate applies to TLS connections
      // opened after this call.
      keyManagers = factory.getKeyManagers();
    } catch (ConnectionException e) {
      // A ConnectionException raised inside passes through unchanged; other failures, such as a
      // wrong password or an unreadable file, become a RequestException.
      throw e;
    } catch (Exception e) {
      throw new RequestException(e);
    }
  }

  public void setSslServerCertFile(String file) throws ConnectionException {
    try {
      addTrustedCertificates(StringUtils.readCertificate(file, true));
    } catch (IOException e) {
      throw new RequestException(e);
    }
  }

  /** A trusted server certificate given as PEM or base64 text (store type 9). */
  public void setSslServerCert(int storeType, String store, String storePassword, String subject) {
    addTrustedCertificates(store);
  }

  private void addTrustedCertificates(String text) {
    try {
      // Bare base64 is wrapped in PEM armor so CertificateFactory can read it, and PEM text may
      // hold several certificates, each of which is added.
      String pem = text.contains("-----BEGIN") ? text
          : "-----BEGIN CERTIFICATE-----\n" + text.trim() + "\n-----END CERTIFICATE-----\n";
      for (java.security.cert.Certificate c : CertificateFactory.getInstance("X.509")
          .generateCertificates(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)))) {
        trustedCerts.add((X509Certificate) c);
      }
    } catch (Exception e) {
      // Text that holds no certificate (such as a thumbprint or "*") adds none.
    }
  }

  public String getStatusLine() {
    return statusLine;
  }

  /** The response headers as CRLF-separated lines. */
  public String getResponseHeaders() {
    return responseHeaders;
  }

  /** The length of the last data chunk delivered. */
  public int getTransferredLength() {
    return transferredLength;
  }

  public void interrupt() {
    // The flag is set before the socket is closed, so the IOException the blocked call then raises
    // is reported as interrupted (276) and not as a socket error.
    interrupted = true;
    close();
  }

  void close() {
    try {
      if (socket != null) {
        socket.close();
      }
    } catch (IOException e) {
      // already closed
    }
    socket = null;
    // Clearing the key makes the next connect open a new socket.
    socketEndpoint = null;
  }

  public void get(String url) throws ConnectionException {
    execute("GET", url, null);
  }

  public void head(String url) throws ConnectionException {
    execute("HEAD", url, null);
  }

  public void put(String url) throws ConnectionException {
    execute("PUT", url, postData);
  }

  public void delete(String url) throws ConnectionException {
    execute("DELETE", url, null);
  }

  /** Sends the HTTP method (POST unless set otherwise) with the post data. */
  public void post(String url) throws ConnectionException {
    execute(httpMethod, url, postData);
  }

  private void execute(String method, String target, byte[] body) throws ConnectionException {
    // Each request starts uninterrupted and with a zero byte count.
    interrupted = false;
    bytesTransferred = 0;
    // An Authorization set by the caller is sent as is, and because it is non-empty it also turns
    // off the 401 retry.
    String auth = authorization;
    // PreAuthenticate sends Basic credentials with the first request instead of waiting for a
    // challenge, but only with the Basic scheme and a user set.
    boolean preAuthenticate = option("PreAuthenticate") && authScheme == 0 && !StringUtils.isNullOrEmpty(user);
    if (StringUtils.isNullOrEmpty(auth) && preAuthenticate) {
      auth = basic(user, password);
    }
    // A preset ProxyAuthorization option is sent as given and turns off the 407 retry.
    String proxyAuth = options.get("ProxyAuthorization");
    // Counts 401 retries across all hops, so at most two challenges are answered per request.
    int authTries = 0;
    // Twenty rounds cover redirects and authentication retries together, and running out throws
    // Too many redirects.
    for (int hop = 0; hop < 20; hop++) {
      URI uri;
      try {
        uri = new URI(target);
      } catch (Exception e) {
        throw new RequestException("Invalid URL: " + target);
      }
      Response response = exchange(method, uri, body, auth, proxyAuth);
      String challenge = response.header("WWW-Authenticate");
      // Because of short-circuiting, authTries grows only when the 401, the challenge, the absent
      // caller Authorization and the user all hold.
      if (response.code == 401 && challenge != null && StringUtils.isNullOrEmpty(authorization) && !StringUtils.isNullOrEmpty(user)
          && authTries++ < 2) {
        String answer = answerChallenge(challenge, method, uri);
        // Sending the same credentials again would draw the same reply, so a null or unchanged
        // answer lets the 401 fall through, to be reported and delivered, ending in
        // NetworkException 301.
        if (answer != null && !answer.equals(auth)) {
          // Draining the body, or closing a socket that can't be reused, lets the retry start
          // clean on the connection.
          response.discard();
          auth = answer;
          continue;
        }
      }
      String proxyChallenge = response.header("Proxy-Authenticate");
      // Only Basic goes to a proxy, and only once: proxyAuth is non-null on the retry, so a second
      // 407 is reported and delivered.
      if (response.code == 407 && proxyChallenge != null && proxyAuth == null && proxyAuthScheme == 0
          && !StringUtils.isNullOrEmpty(proxyUser)) {
        response.discard();
        proxyAuth = basic(proxyUser, proxyPassword);
        continue;
      }
      // Header and cookie events fire only for the response that is kept or redirected, not for
      // one answered by a retry.
      response.report();
      String location = response.header("Location");
      // The sink decides whether a redirect is followed, and a refused one is delivered like any
      // other response without an exception.
      if (response.code >= 300 && response.code < 400 && location != null && sink.redirect(location)) {
        response.discard();
        target = uri.resolve(location).toString();
        url = target;
        // 303 always becomes GET, and 300 to 302 turn any method but GET and HEAD into a GET
        // without a body; 307 and 308 keep the method and the body.
        if (response.code == 303 || (response.code < 303 && !method.equals("GET") && !method.equals("HEAD"))) {
          method = "GET";
          body = null;
        }
        continue;
      }
      response.deliver();
      // The error body reaches the sink first, so the caller already has it when the exception
      // arrives.
      if (response.code >= 400) {
        throw new NetworkException(301, "HTTP protocol error. " + response.code + " " + response.text);
      }
      return;
    }
    throw new RequestException("Too many redirects.");
  }

  private static String basic(String user, String password) {
    // user:password in UTF-8, base64-encoded, so user u with password p gives Basic dTpw.
    return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
  }

  /** The Authorization value that answers a Basic or Digest challenge in the chosen scheme. */
  private String answerChallenge(String challenge, String method, URI uri) {
    String lower = challenge.toLowerCase();
    // Basic may appear anywhere in the lowercased challenge, while Digest must open it; auth
    // schemes other than 0 and 1 get no answer.
    if (authScheme == 0 && lower.contains("basic")) {
      return basic(user, password);
    }
    if (authScheme != 1 || !lower.startsWith("digest")) {
      return null;
    }
    Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    // Parameters are name=value pairs, quoted or bare, read from after the word Digest; a quoted
    // value is stored without its quotes.
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)=(\"([^\"]*)\"|[^,\\s]+)").matcher(challenge.substring(6));
    while (m.find()) {
      params.put(m.group(1), m.group(3) != null ? m.group(3) : m.group(2));
    }
    // The digest uri is the request target in origin form, path plus query, with / for an empty
    // path.
    String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
    if (uri.getRawQuery() != null) {
      path += "?" + uri.getRawQuery();
    }
    String cnonce = HexFormat.of().formatHex(SecureRandomSource.nextBytes(8));
    // Any qop offered is answered with auth, the only one computed; without qop the response is
    // MD5(HA1:nonce:HA2).
    String qop = params.containsKey("qop") ? "auth" : null;
    String ha1 = md5(user + ":" + params.get("realm") + ":" + password);
    String ha2 = md5(method + ":" + path);
    String response = qop == null ? md5(ha1 + ":" + params.get("nonce") + ":" + ha2)
        : md5(ha1 + ":" + params.get("nonce") + ":00000001:" + cnonce + ":auth:" + ha2);
    StringBuilder sb = new StringBuilder("Digest username=\"" + user + "\", realm=\"" + params.get("realm") + "\", nonce=\""
        + params.get("nonce") + "\", uri=\"" + path + "\", response=\"" + response + "\"");
    if (qop != null) {
      sb.append(", qop=auth, nc=00000001, cnonce=\"").append(cnonce).append("\"");
    }
    if (params.containsKey("opaque")) {
      sb.append(", opaque=\"").append(params.get("opaque")).append("\"");
    }
    return sb.toString();
  }

  private static String md5(String text) {
    try {
      return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    } catch (Exception e) {
      // MD5 is a digest that every Java platform must provide, so this path is not expected to
      // run.
      throw new IllegalStateException(e);
    }
  }

  /**
   * Maps an I/O failure to a code and message, closes the connection so the next request
   * reconnects, reports it to the sink, and returns the exception for the caller to throw.
   */
  private NetworkException failure(IOException e) {
    int code;
    String message;
    // Interruption is checked first, because closing the socket in interrupt makes the blocked
    // call fail with an ordinary socket error.
    if (interrupted) {
      code = 276;
      message = "Interrupted.";
    } else if (e instanceof SocketTimeoutException) {
      code = 10060;
      message = "System error: Connection timed out.";
    } else if (e instanceof ConnectException) {
      code = 163;
      message = "System error: Connection refused.";
    } else if (e instanceof UnknownHostException) {
      code = 163;
      message = "System error: Unknown host " + e.getMessage() + ".";
    } else if (e instanceof SocketException && String.valueOf(e.getMessage()).toLowerCase().contains("reset")) {
      code = 10054;
      message = "System error: Connection reset.";
    } else if (e instanceof SocketException && String.valueOf(e.getMessage()).toLowerCase().contains("closed")) {
      code = 151;
      message = "System error: Socket is closed.";
    } else {
      code = 276;
      message = "System error: " + StringUtils.getMessage(e);
    }
    close();
    sink.failure(code, message);
    return new NetworkException(code, message);
  }

  /**
   * Chooses the route and writes the proxy host and port into proxy. A firewall comes first, then
   * the exceptions list, then auto-detection, then the configured HTTP proxy.
   */
  private Proxy.Type proxyFor(URI uri, String[] proxy) {
    if (firewallHost != null && firewallType != 0) {
      proxy[0] = firewallHost;
      proxy[1] = String.valueOf(firewallPort);
      return firewallType == 1 ? Proxy.Type.HTTP : Proxy.Type.SOCKS;
    }
    String exceptions = StringUtils.defaultIfEmpty(options.get("ProxyExceptionsList"), "");
    // The list is split on semicolons, commas or whitespace and each entry is matched whole
    // against the host, case ignored, with no wildcards.
    for (String host : exceptions.split("[;,\\s]+")) {
      if (!host.isEmpty() && host.equalsIgnoreCase(uri.getHost())) {
        return Proxy.Type.DIRECT;
      }
    }
    if (proxyAutoDetect) {
      // Auto-detection asks the JVM's default ProxySelector and takes its first non-direct proxy
      // that has a socket address.
      for (Proxy p : ProxySelector.getDefault().select(uri)) {
        if (p.type() != Proxy.Type.DIRECT && p.address() instanceof InetSocketAddress) {
          proxy[0] = ((InetSocketAddress) p.address()).getHostString();
          proxy[1] = String.valueOf(((InetSocketAddress) p.address()).getPort());
          return p.type();
        }
      }
      return Proxy.Type.DIRECT;
    }
    if (StringUtils.isNullOrEmpty(proxyHost)) {
      return Proxy.Type.DIRECT;
    }
    proxy[0] = proxyHost;
    proxy[1] = String.valueOf(proxyPort);
    return Proxy.Type.HTTP;
  }

  /** Opens (or reuses) the connection; gives whether requests go to an HTTP proxy in absolute form. */
  private boolean connect(URI uri, String proxyAuth) throws IOException {
    boolean https = "https".equalsIgnoreCase(uri.getScheme());
    int port = uri.getPort() > 0 ? uri.getPort() : https ? 443 : 80;
    String[] proxy = new String[2];
    Proxy.Type type = proxyFor(uri, proxy);
    // A tunnel is an HTTP CONNECT through the proxy, used for https, for a tunnel firewall, and
    // when ProxySsl is 1 or 3.
    boolean tunnel = type == Proxy.Type.HTTP && (https || firewallType == 1 || proxySsl == 1 || proxySsl == 3);
    String endpoint = uri.getScheme() + "://" + uri.getHost() + ":" + port + "|" + proxy[0] + ":" + proxy[1];
    if (socket != null && !socket.isClosed() && endpoint.equals(socketEndpoint)) {
      return type == Proxy.Type.HTTP && !tunnel;
    }
    close();
    int timeoutMillis = timeout * 1000;
    Socket s;
    if (type == Proxy.Type.SOCKS) {
      // SOCKS gets unresolved addresses, so the SOCKS proxy resolves the target name.
      s = new Socket(new Proxy(Proxy.Type.SOCKS, InetSocketAddress.createUnresolved(proxy[0], Integer.parseInt(proxy[1]))));
      s.connect(InetSocketAddress.createUnresolved(uri.getHost(), port), timeoutMillis);
    } else if (type == Proxy.Type.HTTP) {
      s = new Socket();
      s.connect(new InetSocketAddress(proxy[0], Integer.parseInt(proxy[1])), timeoutMillis);
    } else {
      s = new Socket();
      s.connect(new InetSocketAddress(uri.getHost(), port), timeoutMillis);
    }
    // The same timeout bounds every later read on this socket.
    s.setSoTimeout(timeoutMillis);
    socket = s;
    if (tunnel) {
      String connect = "CONNECT " + uri.getHost() + ":" + port + " HTTP/1.1\r\nHost: " + uri.getHost() + ":" + port + "\r\n";
      String credentials = proxyAuth != null ? proxyAuth
          : !StringUtils.isNullOrEmpty(firewallUser) ? basic(firewallUser, firewallPassword)
          : !StringUtils.isNullOrEmpty(proxyUser) && proxyAuthScheme == 0 ? basic(proxyUser, proxyPassword) : null;
      if (credentials != null) {
        connect += "Proxy-Authorization: " + credentials + "\r\n";
      }
      s.getOutputStream().write((connect + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
      InputStream in = s.getInputStream();
      String status = readLine(in);
      // The proxy's reply is read up to its blank line, so the TLS handshake begins on the
      // tunnelled bytes.
      while (!readLine(in).isEmpty()) {
        // skip the proxy's headers
      }
      // Any 2xx reply opens the tunnel; any other reply is a ConnectException, which failure
      // reports as code 163.
      if (status == null || !status.matches("HTTP/\\S+ 2\\d\\d.*")) {
        throw new ConnectException("The proxy refused the tunnel: " + status);
      }
    }
    if (https) {
      // TLS is layered over the plain or tunnelled socket, so the same path covers direct and
      // proxied https.
      socket = startTls(s, uri.getHost(), port);
    }
    // The key is recorded only after the connection and handshake succeed.
    socketEndpoint = endpoint;
    // Absolute form is used only for a plain HTTP proxy without a tunnel; SOCKS and direct routes
    // use the origin form.
    return type == Proxy.Type.HTTP && !tunnel;
  }

  private Socket startTls(Socket plain, String host, int port) throws IOException {
    try {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory use the platform's default trusted roots.
      factory.init((KeyStore) null);
      X509ExtendedTrustManager defaults = (X509ExtendedTrustManager) factory.getTrustManagers()[0];
      // A non-empty String sslProvider names a JCA provider for TLS; any other value uses the
      // default provider.
      SSLContext context = sslProvider instanceof String && !((String) sslProvider).isEmpty()
          ? SSLContext.getInstance("TLS", (String) sslProvider) : SSLContext.getInstance("TLS");
      context.init(keyManagers, new TrustManager[] {new AskingTrustManager(defaults)}, new SecureRandom());
      // Passing host and port gives TLS the server name for SNI and hostname checks, and autoClose
      // true closes the plain socket along with it.
      SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(plain, host, port, true);
      SSLParameters parameters = tls.getSSLParameters();
      // HTTPS endpoint identification checks the certificate's names against the host, so a name
      // mismatch also reaches the refusal path of AskingTrustManager.
      parameters.setEndpointIdentificationAlgorithm("HTTPS");
      tls.setSSLParameters(parameters);
      tls.startHandshake();
      return tls;
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      // Provider and key errors become an IOException so that failure maps them to a network code.
      throw new IOException(e.getMessage(), e);
    }
  }

  /** Trusts what the default trust does, the configured certificates, and what the sink accepts. */
  private class AskingTrustManager extends X509ExtendedTrustManager {
    private final X509ExtendedTrustManager defaults;

    AskingTrustManager(X509ExtendedTrustManager defaults) {
      this.defaults = defaults;
    }

    /**
     * A chain holding any configured certificate is accepted. Otherwise the sink gets the leaf
     * certificate, its subject, its issuer and the refusal text, and a false answer rethrows the
     * original refusal.
     */
    private void check(X509Certificate[] chain, CertificateException refusal) throws CertificateException {
      for (X509Certificate trusted : trustedCerts) {
        for (X509Certificate c : chain) {
          if (c.equals(trusted)) {
            return;
          }
        }
      }
      if (!sink.certificate(chain[0].getEncoded(), chain[0].getSubjectX500Principal().getName(),
          chain[0].getIssuerX500Principal().getName(), refusal.getMessage())) {
        throw refusal;
      }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, Socket s) throws CertificateException {
      try {
        // Only a refusal by the default trust reaches the configured certificates and the sink.
        defaults.checkServerTrusted(chain, authType, s);
      } catch (CertificateException e) {
        check(chain, e);
      }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
      try {
        defaults.checkServerTrusted(chain, authType, engine);
      } catch (CertificateException e) {
        check(chain, e);
      }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      try {
        defaults.checkServerTrusted(chain, authType);
      } catch (CertificateException e) {
        check(chain, e);
      }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, Socket s) throws CertificateException {
      // Client certificates are judged by the default trust alone.
      defaults.checkClientTrusted(chain, authType, s);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
      defaults.checkClientTrusted(chain, authType, engine);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      defaults.checkClientTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
      return ((X509TrustManager) defaults).getAcceptedIssuers();
    }
  }

  /**
   * Reads bytes up to LF, drops every CR, and decodes them as ISO-8859-1. It gives null only when
   * the stream ends before any byte, so a last line without LF is still returned.
   */
  private static String readLine(InputStream in) throws IOException {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    int c;
    while ((c = in.read()) >= 0 && c != '\n') {
      if (c != '\r') {
        line.write(c);
      }
    }
    if (c < 0 && line.size() == 0) {
      return null;
    }
    return line.toString(StandardCharsets.ISO_8859_1);
  }

  private Response exchange(String method, URI uri, byte[] body, String auth, String proxyAuth) throws ConnectionException {
    try {
      boolean absolute = connect(uri, proxyAuth);
      // Body headers and bytes go out only when a body is given, and for GET, HEAD and DELETE only
      // when it is non-empty.
      boolean sendsBody = body != null && (body.length > 0 || !java.util.Arrays.asList(METHODS_WITHOUT_BODY).contains(method));
      String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
      if (uri.getRawQuery() != null) {
        path += "?" + uri.getRawQuery();
      }
      StringBuilder h = new StringBuilder();
      // Through a plain HTTP proxy the request line carries the full URI; otherwise it carries
      // only the path and query.
      h.append(method).append(' ').append(absolute ? uri.toString() : path).append(" HTTP/1.1\r\n");
      // Host carries a port only when the URL names one.
      h.append("Host: ").append(uri.getHost()).append(uri.getPort() > 0 ? ":" + uri.getPort() : "").append("\r\n");
      h.append("User-Agent: ").append(StringUtils.defaultIfEmpty(options.get("UserAgent"), "RentaLor")).append("\r\n");
      if (!StringUtils.isNullOrEmpty(accept) || !("\r\n" + otherHeaders).toLowerCase().contains("\r\naccept:")) {
        h.append("Accept: ").append(StringUtils.defaultIfEmpty(accept, "*/*")).append("\r\n");
      }
      // Compressed bodies are requested because deliver inflates gzip and deflate.
      h.append("Accept-Encoding: gzip, deflate\r\n");
      if (!StringUtils.isNullOrEmpty(auth)) {
        h.append("Authorization: ").append(auth).append("\r\n");
      }
      // Proxy credentials go in the request only in absolute form; a tunnel sends them with
      // CONNECT instead.
      if (absolute && (proxyAuth != null || (!StringUtils.isNullOrEmpty(proxyUser) && proxyAuthScheme == 0))) {
        h.append("Proxy-Authorization: ").append(proxyAuth != null ? proxyAuth : basic(proxyUser, proxyPassword)).append("\r\n");
      }
      if (!cookies.isEmpty()) {
        StringBuilder c = new StringBuilder();
        cookies.forEach((n, v) -> c.append(c.length() > 0 ? "; " : "").append(n).append('=').append(v));
        h.append("Cookie: ").append(c).append("\r\n");
      }
      if (!StringUtils.isNullOrEmpty(referer)) {
        h.append("Referer: ").append(referer).append("\r\n");
      }
      if (!StringUtils.isNullOrEmpty(ifModifiedSince)) {
        h.append("If-Modified-Since: ").append(ifModifiedSince).append("\r\n");
      }
      // Range applies to GET only, and a bare value such as 0-99 becomes bytes=0-99.
      if (!StringUtils.isNullOrEmpty(range) && method.equals("GET")) {
        h.append("Range: ").append(range.contains("=") ? range : "bytes=" + range).append("\r\n");
      }
      if (sendsBody) {
        if (!StringUtils.isNullOrEmpty(contentType)) {
          h.append("Content-Type: ").append(contentType).append("\r\n");
        }
        h.append("Content-Length: ").append(body.length).append("\r\n");
      }
      if (!StringUtils.isNullOrEmpty(otherHeaders)) {
        h.append(otherHeaders).append("\r\n");
      }
      // Without KeepAlive each request asks the server to close, and readResponse marks the
      // response as not kept, so the socket is dropped after the body.
      if (!option("KeepAlive")) {
        h.append("Connection: close\r\n");
      }
      // sentHeaders holds the header block without its closing blank line, as
      // config("SentHeaders") returns it.
      sentHeaders = h.toString();
      OutputStream out = socket.getOutputStream();
      out.write((sentHeaders + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
      // The request events fire once the headers are written, and the body is reported as a single
      // data chunk.
      sink.transferStart(0);
      if (sendsBody && body.length > 0) {
        out.write(body);
        sink.data(0, body.length, body);
      }
      out.flush();
      sink.transferEnd(0);
      // A buffered stream keeps readLine's single-byte reads from going to the socket one at a
      // time.
      return readResponse(method, new BufferedInputStream(socket.getInputStream()));
    } catch (IOException e) {
      throw failure(e);
    }
  }

  private Response readResponse(String method, InputStream in) throws IOException {
    String line = readLine(in);
    // Interim 1xx responses such as 100 Continue are skipped with their headers until a final
    // status line arrives.
    while (line != null && line.matches("HTTP/\\S+ 1\\d\\d.*")) {
      while (!StringUtils.isNullOrEmpty(readLine(in))) {
        // skip an interim response
      }
      line = readLine(in);
    }
    if (line == null || !line.startsWith("HTTP/")) {
      // failure reports this message, which contains "closed", as code 151.
      throw new SocketException("Socket is closed: no status line was received.");
    }
    statusLine = line;
    // The line is split into at most three fields, so the reason phrase keeps its spaces: HTTP/1.1
    // 404 Not Found gives version 1.1, code 404 and text Not Found.
    String[] parts = line.split(" ", 3);
    Response response = new Response(in, method);
    response.code = Integer.parseInt(parts[1].trim());
    response.text = parts.length > 2 ? parts[2] : "";
    sink.responseStatus(parts[0].substring(5), response.code, response.text);
    StringBuilder all = new StringBuilder();
    for (String header = readLine(in); !StringUtils.isNullOrEmpty(header); header = readLine(in)) {
      int colon = header.indexOf(':');
      // Lines without a name before a colon are skipped and left out of responseHeaders.
      if (colon <= 0) {
        continue;
      }
      String name = header.substring(0, colon).trim();
      String value = header.substring(colon + 1).trim();
      all.append(header).append("\r\n");
      response.headers.add(new String[] {name, value});
    }
    responseHeaders = all.toString();
    // The connection stays open only with the KeepAlive option, an HTTP/1.1 reply and no
    // Connection: close; body() may still clear this.
    response.keepAlive = option("KeepAlive") && parts[0].equals("HTTP/1.1") && !"close".equalsIgnoreCase(response.header("Connection"));
    return response;
  }

  private void cookie(String header) {
    // The first pair gives the name and value, and expires, domain, path and secure are picked
    // from the rest, case ignored. So "a=1; Path=/; Secure" gives a, 1, path / and secure. A first
    // pair with no name drops the cookie.
    String[] attrs = header.split(";");
    int eq = attrs[0].indexOf('=');
    if (eq <= 0) {
      return;
    }
    String expires = null;
    String domain = null;
    String path = null;
    boolean secure = false;
    for (int i = 1; i < attrs.length; i++) {
      String a = attrs[i].trim();
      String lower = a.toLowerCase();
      if (lower.startsWith("expires=")) {
        expires = a.substring(8);
      } else if (lower.startsWith("domain=")) {
        domain = a.substring(7);
      } else if (lower.startsWith("path=")) {
        path = a.substring(5);
      } else if (lower.equals("secure")) {
        secure = true;
      }
    }
    sink.cookie(attrs[0].substring(0, eq).trim(), attrs[0].substring(eq + 1).trim(), expires, domain, path, secure);
  }

  /** A response whose body is still to be read. */
  private class Response {
    final InputStream in;
    final String method;
    final List<String[]> headers = new ArrayList<>();
    int code;
    String text;
    /**
     * Whether the socket can serve another request after this body; discard and deliver close the
     * socket otherwise.
     */
    boolean keepAlive;

    Response(InputStream in, String method) {
      this.in = in;
      this.method = method;
    }

    /** Fires the header and cookie events; a response answered by another request does not. */
    void report() {
      for (String[] h : headers) {
        sink.header(h[0], h[1]);
        if (h[0].equalsIgnoreCase("Set-Cookie")) {
          cookie(h[1]);
        }
      }
    }

    String header(String name) {
      // Gives the first header of that name, case ignored; later repeats are seen only through
      // report.
      for (String[] h : headers) {
        if (h[0].equalsIgnoreCase(name)) {
          return h[1];
        }
      }
      return null;
    }

    /** The raw body: chunked, of a length, or up to the end of the connection. */
    private InputStream body() {
      // HEAD, 204 and 304 have no body, whatever the headers say.
      if (method.equals("HEAD") || code == 204 || code == 304) {
        return InputStream.nullInputStream();
      }
      // Chunked framing takes precedence over Content-Length.
      if ("chunked".equalsIgnoreCase(header("Transfer-Encoding"))) {
        return new ChunkedInput(in);
      }
      String length = header("Content-Length");
      if (length != null) {
        return new BoundedInput(in, Long.parseLong(length.trim()));
      }
      // With neither framing, the body runs to the end of the connection, which then can't be
      // reused.
      keepAlive = false;
      return in;
    }

    void discard() throws ConnectionException {
      try {
        // Reading the body to its end leaves the stream at the next response, which is what lets a
        // kept socket be reused.
        body().transferTo(OutputStream.nullOutputStream());
        if (!keepAlive) {
          close();
        }
      } catch (IOException e) {
        throw failure(e);
      }
    }

    /** Fires the response start, the body's data and the response end. */
    void deliver() throws ConnectionException {
      sink.transferStart(1);
      try {
        InputStream data = body();
        String encoding = StringUtils.defaultIfEmpty(header("Content-Encoding"), "").trim().toLowerCase();
        if (encoding.equals("gzip")) {
          data = new GZIPInputStream(data);
        } else if (encoding.equals("deflate")) {
          data = new InflaterInputStream(data);
        }
        // Chunks are InBufferSize bytes, 65536 by default and never fewer than 1024.
        int size = Math.max(1024, StringUtils.toInt(options.get("InBufferSize"), 65536));
        if (code >= 400) {
          // An error body is read as one chunk, unless a transfer limit caps it, so the sink has
          // the whole text before the exception.
          size = Integer.MAX_VALUE;
        }
        long total = 0;
        byte[] chunk;
        while ((transferLimit <= 0 || total < transferLimit)
            && (chunk = data.readNBytes((int) Math.min(size, transferLimit > 0 ? transferLimit - total : size))).length > 0) {
          total += chunk.length;
          bytesTransferred = total;
          transferredLength = chunk.length;
          sink.data(1, total, chunk);
        }
        // A limited read may stop in the middle of a body, so the connection is closed rather than
        // reused.
        if (!keepAlive || transferLimit > 0) {
          close();
        }
      } catch (IOException e) {
        throw failure(e);
      }
      // transferEnd fires only when reading ended without an exception.
      sink.transferEnd(1);
    }
  }

  /** The body of a chunked response. */
  private static class ChunkedInput extends InputStream {
    private final InputStream in;
    private long left;
    /**
     * left counts the bytes still unread in the current chunk; done is set after the zero-size
     * chunk and its trailers.
     */
    private boolean done;

    ChunkedInput(InputStream in) {
      this.in = in;
    }

    @Override
    public int read() throws IOException {
      byte[] one = new byte[1];
      // The single-byte read goes through the array read so that chunk accounting is kept in one
      // place.
      return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
      if (done) {
        return -1;
      }
      if (left == 0) {
        String size = readLine(in);
        // The CRLF that ends the previous chunk's data is read as an empty line before the next
        // size line.
        if (size != null && size.isEmpty()) {
          size = readLine(in);
        }
        if (size == null) {
          throw new SocketException("Socket is closed inside a chunked body.");
        }
        // The size is hex, with optional extensions after ';', so 1a;x=y gives 26.
        left = Long.parseLong(size.split(";")[0].trim(), 16);
        if (left == 0) {
          while (!StringUtils.isNullOrEmpty(readLine(in))) {
            // skip trailers
          }
          done = true;
          return -1;
        }
      }
      // Reads never cross a chunk boundary, so the CRLF after the data stays unread until the next
      // size line.
      int n = in.read(b, off, (int) Math.min(len, left));
      if (n < 0) {
        throw new SocketException("Socket is closed inside a chunked body.");
      }
      left -= n;
      return n;
    }
  }

  /** A body of a known length. */
  private static class BoundedInput extends InputStream {
    private final InputStream in;
    private long left;

    BoundedInput(InputStream in, long length) {
      this.in = in;
      this.left = length;
    }

    @Override
    public int read() throws IOException {
      byte[] one = new byte[1];
      return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
      if (left <= 0) {
        return -1;
      }
      // Never reads past the declared length, so the next response on a kept connection is
      // untouched; an early end of stream is an error, not a short body.
      int n = in.read(b, off, (int) Math.min(len, left));
      if (n < 0) {
        throw new SocketException("Socket is closed before the end of the body.");
      }
      left -= n;
      return n;
    }
  }
}
