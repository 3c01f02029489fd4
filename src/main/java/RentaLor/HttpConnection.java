/*
 * Runs one HTTP request at a time over a connection taken from a shared pool, or through a
 * Transport or Recorder chosen in the constructor. A call to an execute method goes through
 * executeTimed and doExecute: initSettings and configureRequest get a pooled client and configure
 * it, then doExecute sets URL, headers and body and sends. During the exchange the client calls
 * back into the package-private notify and on methods, which update status, headers, cookies and
 * log buffers and run handleError. Errors are raised through pending exceptions or throwError, and
 * each execute path ends by clearing both listeners and returning or discarding the pooled
 * connection.
 */
package RentaLor;

import java.io.FileInputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class HttpConnection {
  /**
   * String form of the not-found status; throwError builds its 404 ConnectionException with the
   * same literal code.
   */
  public static final String NOT_FOUND = "404";
  private static final int SOCKET_CLOSED_CODE = 151;
  /**
   * Together with CONNECTION_ABORTED_CODE, one of the network error codes that throwError raises
   * as HttpStatusException when retries on connection errors are enabled.
   */
  private static final int CONNECTION_FAILED_CODE = 163;
  private static final int CONNECTION_ABORTED_CODE = 276;
  /**
   * A 301 status leaves errorHandled unset in handleError, and a NetworkException with this code
   * makes throwError prefer the status text over the exception text.
   */
  private static final int HTTP_MOVED_PERMANENTLY = 301;
  /**
   * configureDefaults sends this as UserAgent only when the settings give no user agent of their
   * own.
   */
  private static final String USER_AGENT = "Sample Provider Engine - www.vendor.example - Accepts: gzip";
  private static final String BOUNDARY_MARKER = "####CData.IHttpService.Boundary.CData.IHttpService####";
  /**
   * Set in the static block; multipart bodies start with it, every form or file part ends with it,
   * and two '-' bytes follow the last one.
   */
  private static final byte[] BOUNDARY_BYTES;
  
  /**
   * Shared by every instance and read or changed only inside nextRequestId while holding
   * sequenceLock, so ids stay distinct across threads until the counter wraps.
   */
  private static int requestSequence;
  private static Object sequenceLock;
  /**
   * The constructor sets at most one of recorder and transport, and a recording in the settings
   * wins over a transport type.
   */
  private Recorder recorder;
  private Transport transport;
  /**
   * Both are set by configureRequest and nulled by releaseConnection; a null httpClient is what
   * makes initSettings configure a fresh client.
   */
  private PooledConnection connection = null;
  private NativeHttpClient httpClient = null;
  private EventSink eventSink = null;
  /**
   * The two setters keep at most one listener set, and executeTimed and sendCommand null both when
   * they finish, so a listener serves a single request.
   */
  private PrimaryResponseListener primaryListener = null;
  private SecondaryResponseListener secondaryListener = null;
  private String charset = "utf-8";
  /**
   * Raw body text; doExecute prefers the body byte array when one is set and otherwise encodes
   * this string with the current charset.
   */
  private String bodySource = null;
  private byte[] body = null;
  /**
   * Copied from the settings at the end of configureSsl; they decide whether buffered bodies are
   * passed through filterText before being flushed.
   */
  private boolean logRequestBody = false;
  private boolean logResponseBody = false;
  /**
   * Multipart bytes built up only by addFileData; buildUploadBody places them after the form parts
   * and before the closing '--'.
   */
  private byte[] fileData = new byte[0];
  private List<FormPart> formParts = new ArrayList<FormPart>();
  /**
   * Copied from the settings in configureLogging and handed to the sensitive-data filter by
   * filterText for requests and responses.
   */
  private ArrayList<String> requestHeaderFilter = null;
  private ArrayList<String> responseHeaderFilter = null;
  /**
   * Null means the settings did not choose; appendBody buffers a body for logging only while the
   * matching flag is null or false.
   */
  private Boolean logRequestEnabled = null;
  private Boolean logResponseEnabled = null;
  /**
   * True when the body is logged as hex rather than text; filtering of body text is skipped for a
   * redacted body.
   */
  private boolean requestBodyRedacted;
  private boolean responseBodyRedacted;
  private String requestId = null;
  private String queryId = null;
  /**
   * Created only when the log level is 3 or above, so code that reaches them at lower levels must
   * first check for null or the level.
   */
  private LogBuffer requestLog = null;
  private LogBuffer responseLog = null;
  private boolean usePool = false;
  private HttpRequest settings = null;
  /**
   * Filled by notifyStatus, notifyFailure and onResponseStatus; getStatusLine joins version, code
   * and text.
   */
  private String statusText = "";
  private String httpVersion = "1.1";
  private int statusCode = 0;
  /**
   * doExecute replaces both tables before each non-transport request, and a followed redirect
   * clears them, so they hold only the final response's values.
   */
  private Hashtable cookies = new Hashtable();
  private Hashtable responseHeaders = new Hashtable();
  /**
   * Decided per response in onResponseStatus; while false, listeners are not told of events such
   * as the 401 responses of an authentication handshake.
   */
  private boolean forwardEvents = true;
  private byte[] responseBytes = null;
  private String responseEncoding = "";
  private String responseMimeType = "";
  
  private static byte[] REDACTED_MESSAGE = null;
  
  private String errorMessage;
  /**
   * handleError sets errorResponse and hasErrorResponse for statuses of 400 and up; finishRequest
   * then copies its message into errorMessage and appendBody may parse the body into
   * pendingHttpException.
   */
  private HttpErrorResponse errorResponse;
  private boolean hasErrorResponse = false;
  /**
   * Queued by handleError or appendBody during the exchange and thrown by doExecute after the send
   * returns; executeTimed clears them before each request.
   */
  private HttpStatusException pendingHttpException = null;
  private FaultException pendingFault = null;
  /**
   * headersSent turns true once logMessage has logged the request line, which stops the catch in
   * doExecute from logging the request a second time.
   */
  private boolean headersSent;
  /**
   * Set by handleError so that the finally block in doExecute and logMessage do not run it again
   * for the same response.
   */
  private boolean errorHandled;
  /**
   * When true, releaseConnection discards the pooled connection instead of returning it for reuse;
   * set on network failures.
   */
  private boolean discardConnection;
  /**
   * Counts 401 responses in a row so onResponseStatus can hide the handshake rounds; notifyStatus
   * and notifyMessage reset it to zero.
   */
  private int authRetryCount = 0;
  
  /**
   * Pooling follows the settings' own flag.
   */
  public HttpConnection(HttpRequest settings) throws ConnectionException {
    this(settings, settings.isPooled());
  }
  
  /**
   * Each instance takes a new request id here, before any logging, so every log line for this
   * object carries the same id.
   */
  public HttpConnection(HttpRequest settings, boolean usePool) {
    this.eventSink = new EventSink(this);
    this.settings = settings;
    this.usePool = usePool;
    
    requestId = nextRequestId();
    if (settings.getRecording() != null) {
      recorder = new Recorder(settings.getRecording());
    } else if (!StringUtils.isNullOrEmpty(settings.getTransportType())) {
      transport = new Transport(settings);
    }
  }
  
  /**
   * Has effect only while a request holds a client; between requests httpClient is null and the
   * call does nothing.
   */
  public void cancel() {
    if (httpClient != null) {
      httpClient.interrupt();
    }
  }
  
  /**
   * The named execute methods only differ in the verb passed to executeTimed; the verb decides how
   * doExecute sets method and body.
   */
  public void executeGet() throws ConnectionException {
    executeTimed("get");
  }
  
  public void executePost() throws ConnectionException {
    executeTimed("post");
  }
  
  public void executePut() throws ConnectionException {
    executeTimed("put");
  }
  
  public void executePatch() throws ConnectionException {
    executeTimed("patch");
  }
  
  public void executeDelete() throws ConnectionException {
    executeTimed("delete");
  }
  
  public void executeHead() throws ConnectionException {
    executeTimed("head");
  }
  
  public void executeUpload() throws ConnectionException {
    executeTimed("upload");
  }
  
  /**
   * A verb other than get, head, put, delete, patch, post or upload gets no setHttpMethod call in
   * doExecute and is sent through httpClient.post.
   */
  public void executeMethod(String method) throws ConnectionException {
    executeTimed(method);
  }
  
  /**
   * Any failure while opening or reading the file becomes a RequestException with a fixed message
   * and no cause; the stream is closed in finally either way.
   */
  public void uploadFile(String field, String fileName) throws ConnectionException {
    FileInputStream stream = null;
    try {
      stream = new FileInputStream(fileName);
      addFileData(field, fileName, StringUtils.readAll(stream));
    } catch (Exception e1) {
      throw new RequestException("Unable to open the file.");
    } finally {
      try { if (stream != null) stream.close(); } catch (Exception e2) {}
    }
  }
  
  /**
   * Appends one part: CRLF, disposition and content-type headers, a blank line, the data, CRLF and
   * the boundary. For an empty fileData, a header of H bytes and 3 data bytes, the array grows to
   * H+2, then H+5, then H+7 plus the boundary length.
   */
  public void addFileData(String field, String fileName, byte[] data) throws ConnectionException {
    String header = "Content-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName + "\"\r\n";
    header += "Content-Type: application/octet-stream\r\n\r\n";
    int size = fileData.length;
    byte[] headerBytes = StringUtils.getBytes(header, charset);
    // resizeBytes returns a new larger array holding the old bytes, so every step below writes
    // into a fresh copy.
    fileData = resizeBytes(fileData, fileData.length + headerBytes.length + 2);
    fileData[size] = (byte)'\r';
    fileData[size + 1] = (byte)'\n';
    copyBytes(headerBytes, fileData, size + 2);
    // The header variable is reused to hold the raw file data for the copy that follows.
    headerBytes = data;
    size = fileData.length;
    fileData = resizeBytes(fileData, fileData.length + headerBytes.length);
    copyBytes(headerBytes, fileData, size);
    size = fileData.length;
    fileData = resizeBytes(fileData, fileData.length + BOUNDARY_BYTES.length + 2);
    fileData[size] = (byte)'\r';
    fileData[size + 1] = (byte)'\n';
    copyBytes(BOUNDARY_BYTES, fileData, size + 2);
  }
  
  public void addFormField(String name, String value) {
    formParts.add(new FormPart(name, value));
  }
  
  public void addBinaryField(String field, byte[] data) {
    formParts.add(new FormPart(field, data));
  }
  
  /**
   * Sends a JSON command through the client's config call instead of an HTTP verb. A
   * NetworkException marks the connection for discarding and logs the response through
   * finishRequest(1) before being rethrown; finally always releases the connection.
   */
  public String sendCommand(String json) throws ConnectionException {
    try {
      discardConnection = false;
      initSettings();
      
      httpClient.setUrl(settings.getUrl());
      httpClient.setContentType(settings.getContentType());
      
      return httpClient.config(json);
    } catch (NetworkException e) {
      discardConnection = true;
      finishRequest(1);
      throw e;
    } finally {
      primaryListener = null;
      secondaryListener = null;
      releaseConnection();
    }
  }
  
  /**
   * Drops the client reference first, and releaseConnection still returns or discards the pooled
   * connection based on the last request's discard flag.
   */
  public void reset() {
    primaryListener = null;
    secondaryListener = null;
    httpClient = null;
    releaseConnection();
  }
  
  public Hashtable getCookies() {
    return cookies;
  }
  
  public Hashtable getResponseHeaders() {
    return responseHeaders;
  }
  
  public String getResponseEncoding() {
    return responseEncoding;
  }
  
  public String getResponseMimeType() {
    return responseMimeType;
  }
  
  /**
   * Header names are stored lowercased by addResponseHeader, so the lookup key must be lowercase;
   * a repeated header comes back joined with commas.
   */
  public String getContentType() {
    Object type = responseHeaders.get("content-type");
    if (type instanceof String) {
      return (String)type;
    }
    return null;
  }
  
  /**
   * For version "1.1", code 200 and text "OK" this returns "HTTP/1.1 200 OK"; before any response
   * it gives "HTTP/1.1 0 ".
   */
  public String getStatusLine() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("HTTP/");
    buffer.append(httpVersion);
    buffer.append(" ");
    buffer.append(statusCode);
    buffer.append(" ");
    buffer.append(statusText);
    return buffer.toString();
  }
  
  public int getStatusCode() {
    return statusCode;
  }
  
  /**
   * With no body text but with form parts, the parts are URL-encoded, for example a=1 and b=2 give
   * "a=1&b=2".
   */
  public String getRequestBody() {
    if ((bodySource == null || bodySource.equals("")) && formParts.size() > 0) 
      return encodeFormParams(formParts);
    
    return bodySource;
  }
  
  public void setBodySource(String body) throws ConnectionException {
    bodySource = body;
    if (!StringUtils.isNullOrEmpty(body) && body.startsWith("file://")) {
      try (FileInputStream in = new FileInputStream(body.substring("file://".length()))) {
        setBody(StringUtils.readAll(in));
      } catch (Exception e) {
        throw new RequestException(e);
      } finally {
        bodySource = "";
      }
    }
  }
  
  public void setBody(byte[] body) throws ConnectionException {
    this.body = body;
  }
  
  /**
   * Setting one listener clears the other, so callbacks go to at most one listener.
   */
  public void setPrimaryListener(PrimaryResponseListener listener) {
    primaryListener = listener;
    secondaryListener = null;
  }
  
  public void setSecondaryListener(SecondaryResponseListener listener) {
    primaryListener = null;
    secondaryListener = listener;
  }
  
  public boolean isPooled() {
    return usePool;
  }
  
  private void resetConnection() {
    reset();
  }
  
  /**
   * Maps the scheme name case-insensitively: basic 0, digest 1, none 3, ntlm 4, negotiate or
   * kerberos 5; an unknown name leaves the client's scheme unchanged. Kerberos settings apply only
   * under 5, but SPN, token, cache, keytab, user and password are set for every scheme.
   */
  private void configureAuth(HttpRequest settings) throws ConnectionException {
    String username = settings.getUser();
    // NTLMv2 is used unless the settings ask for version 1.
    boolean useV2 = !settings.useNtlmV1();
    httpClient.config("UseNTLMv2=" + useV2);
    
    String protocol = null;
    if (!StringUtils.isNullOrEmpty(settings.getAuthScheme())) {
      if (StringUtils.equalsIgnoreCase(settings.getAuthScheme(), "basic")) {
        httpClient.setAuthScheme(0);
      } else if (StringUtils.equalsIgnoreCase(settings.getAuthScheme(), "digest")) {
        httpClient.setAuthScheme(1);
      } else if (StringUtils.equalsIgnoreCase(settings.getAuthScheme(), "none")) {
        httpClient.setAuthScheme(3);
      } else if (StringUtils.equalsIgnoreCase(settings.getAuthScheme(), "ntlm")) {
        httpClient.setAuthScheme(4);
      } else if (StringUtils.equalsIgnoreCase(settings.getAuthScheme(), "negotiate") || StringUtils.equalsIgnoreCase(settings.getAuthScheme(), "kerberos")) {
        httpClient.setAuthScheme(5);
        // The realm is added to the user name only when an SPN is given and the name has no '@':
        // user "u" and realm "R" give "u@R".
        boolean addRealm = false;
        if (!StringUtils.isNullOrEmpty(settings.getKerberosSpn())) {
          protocol = settings.getKerberosSpn();
          addRealm = true;
        }
        if (!StringUtils.isNullOrEmpty(settings.getKerberosRealm())) {
          httpClient.config("KerberosRealm=" + settings.getKerberosRealm());
          if (addRealm && !StringUtils.isNullOrEmpty(username) && username.indexOf('@') < 0) {
            username += "@" + settings.getKerberosRealm();
          }
        }
        if (!StringUtils.isNullOrEmpty(settings.getKerberosKdc())) {
          if (!StringUtils.isNullOrEmpty(settings.getLogTarget())) {
            TraceLogger.get(settings.getLogTarget()).log(2, "[ |Q-Id]\t[HTTP|Krbros] KDC for Realm " + settings.getKerberosRealm() + ": " + settings.getKerberosKdc(), "HTTP", "Krbros");
          }
          // value is "host" or "host:port"
          String[] parts = StringUtils.split(settings.getKerberosKdc(), ":");
          // The port falls back to 88 when absent or not a number. "kdc:750" gives host "kdc" and
          // port 750; "kdc" gives port 88; a value with more than one colon keeps only the text
          // before the first.
          int port = 88;
          String host;
          if (parts.length == 2) {
            host = parts[0].trim();
            port = StringUtils.toInt(parts[1].trim(), 88);
          } else {
            host = parts[0].trim();
          }
          httpClient.config("KerberosKDC=" + host);
          httpClient.config("KerberosKDCPort=" + port);
        }
        if (!StringUtils.isNullOrEmpty(settings.getKerberosServiceRealm())) {
          httpClient.config("KerberosServiceRealm=" + settings.getKerberosServiceRealm());
        }
        if (!StringUtils.isNullOrEmpty(settings.getKerberosServiceKdc())) {
          if (!StringUtils.isNullOrEmpty(settings.getLogTarget())) {
            TraceLogger.get(settings.getLogTarget()).log(2, "[ |Q-Id]\t[HTTP|Krbros] KDC for Realm " + settings.getKerberosServiceRealm() + ": " + settings.getKerberosServiceKdc(), "HTTP", "Krbros");
          }
          // The service KDC is parsed the same way but goes to the TGS host and port keys.
          String[] parts = StringUtils.split(settings.getKerberosServiceKdc(), ":");
          int port = 88;
          String host;
          if (parts.length == 2) {
            host = parts[0].trim();
            port = StringUtils.toInt(parts[1].trim(), 88);
          } else {
            host = parts[0].trim();
          }
          httpClient.config("KerberosTGSKDCHost=" + host);
          httpClient.config("KerberosTGSKDCPort=" + port);
        }
        if (!StringUtils.isNullOrEmpty(settings.getKerberosEncryptionTypes())) {
          httpClient.config("KerberosEncryptionTypes=" + settings.getKerberosEncryptionTypes());
        }
        if (settings.useKerberosTcp()) {
          httpClient.config("KerberosUseTCP=True");
        }
        // Writes a one-line Kerberos summary only when an SPN is set, a log target exists and the
        // log level is at least 2.
        if (addRealm && !StringUtils.isNullOrEmpty(settings.getLogTarget()) && settings.getLogLevel() >= 2) {
          StringBuilder builder = new StringBuilder();
          builder.append("[Kerberos Log] ");
          builder.append("KerberosUser: ").append(username).append(", ").append("Kerberos AuthType: ");
          boolean foundCache = false;
          String ticketCache = System.getenv("KRB5CCNAME");
          // The KRB5CCNAME variable counts only when it names the same file as the configured
          // ticket cache and that file exists.
          if (!StringUtils.isNullOrEmpty(ticketCache) && StringUtils.equalsIgnoreCase(ticketCache, settings.getKerberosTicketCache())) {
            if (StringUtils.fileExists(ticketCache)) {
              builder.append("Credentials Cache File [").append(ticketCache).append("], ");
              foundCache = true;
            } else {
              TraceLogger.get(settings.getLogTarget()).log(2, "[ |Q-Id]\t[HTTP|Krbros] The credentials cache file specified by the KRB5CCNAME environment variable does not exist.", "HTTP", "Krbros");
            }
          }
          if (!foundCache) {
            boolean foundTicketCache = false;
            if (!StringUtils.isNullOrEmpty(settings.getKerberosTicketCache())) {
              if (StringUtils.fileExists(settings.getKerberosTicketCache())) {
                builder.append("Credentials Cache File [").append(settings.getKerberosTicketCache()).append("], ");
                foundTicketCache = true;
              } else {
                TraceLogger.get(settings.getLogTarget()).log(2, "[ |Q-Id]\t[HTTP|Krbros] The credentials cache file specified by the KerberosTicketCache property does not exist.", "HTTP", "Krbros");
              }
            }
            if (!foundTicketCache && !StringUtils.isNullOrEmpty(settings.getKerberosKeytab())) {
              builder.append("Keytab File [").append(settings.getKerberosKeytab()).append("], ");
            } else {
              builder.append("Password").append(" ");
            }
          }
          // The SPN shown here is the full configured value; the '@' trimming below runs after
          // this summary.
          if (!StringUtils.isNullOrEmpty(settings.getKerberosServiceRealm())) {
            builder.append("KerberosServiceSPN: ").append(protocol + "@" + settings.getKerberosServiceRealm()).append(", ");
          } else {
            builder.append("KerberosServiceSPN: ").append(protocol + "@" + settings.getKerberosRealm()).append(", ");
          }
          if (!StringUtils.isNullOrEmpty(settings.getKerberosEncryptionTypes())) {
            builder.append("Kerberos encryption types: " + settings.getKerberosEncryptionTypes());
          }
          TraceLogger.get(settings.getLogTarget()).log(2, builder.toString(), "HTTP", "Krbros");
        }
        if (settings.useInternalKerberos()) {
          // 24-byte GSS checksum with the values 16 and 62 written at offsets 0 and 20
          StringBuilder builder = new StringBuilder();
          byte[] buffer = new byte[24];
          StringUtils.putNumber(16L, buffer, 0, 4);
          StringUtils.putNumber(62L, buffer, 20, 4);
          builder.append(StringUtils.newString(StringUtils.base64Encode(buffer, false), "utf-8"));
          httpClient.config("KerberosGSSChecksum=" + builder.toString());
          httpClient.config("KerberosAutoRefreshToken=true");
          httpClient.config("useInternalKerberos=true");
        }
        // Every negotiate or kerberos setup turns on pre-authentication and allows three
        // authentication retries.
        httpClient.config("PreAuthenticate=true");
        httpClient.config("KerberosMaxAuthRetryCount=3");
      }
    }
    
    // Only the text before '@' is sent as SPN: "HTTP/host@R" gives "HTTP/host". An '@' at index 0
    // keeps the whole value.
    if (!StringUtils.isNullOrEmpty(settings.getKerberosSpn())) {
      if (settings.getKerberosSpn().indexOf('@') > 0) 
        protocol = settings.getKerberosSpn().substring(0, settings.getKerberosSpn().indexOf('@'));
      else 
        protocol = settings.getKerberosSpn();
      httpClient.config("KerberosSPN=\"" + protocol + "\"");
    }
    if (!StringUtils.isNullOrEmpty(settings.getKerberosToken())) {
      httpClient.config("KerberosToken=\"" + settings.getKerberosToken() + "\"");
    }
    if (!StringUtils.isNullOrEmpty(settings.getKerberosTicketCache())) {
      httpClient.config("KerberosCredentialsCacheFile=\"" + settings.getKerberosTicketCache() + "\"");
    }
    if (!StringUtils.isNullOrEmpty(settings.getKerberosKeytab())) {
      httpClient.config("KerberosKeytabFile=\"" + settings.getKerberosKeytab() + "\"");
    }
    
    // The user name is applied after the realm may have been appended above.
    if (!StringUtils.isNullOrEmpty(username)) 
      httpClient.setUser(username);
    if (!StringUtils.isNullOrEmpty(settings.getPassword())) {
      httpClient.setPassword(settings.getPassword());
    }
  }
  
  /**
   * A log level of -1 or lower leaves logging off; otherwise it sets query id, client log level
   * and logging flags, and at level 3 or above creates the request and response buffers with their
   * line prefixes.
   */
  private void configureLogging(HttpRequest settings) throws ConnectionException {
    requestHeaderFilter = settings.getRequestHeaderFilter();
    responseHeaderFilter = settings.getResponseHeaderFilter();
    if (settings.getLogLevel() > -1) {
      queryId = settings.getQueryId();
      httpClient.config("LogLevel=" + toLogLevel(settings.getLogLevel()));
      // The static message bytes are created once, on the first connection that logs.
      if (REDACTED_MESSAGE == null) {
        REDACTED_MESSAGE = StringUtils.toUtf8Bytes("Request may contain sensitive data and has been redacted.");
      }
      logRequestEnabled = settings.getRequestLogging();
      logResponseEnabled = settings.getResponseLogging();
      if (settings.getLogLevel() >= 3) {
        requestLog = new LogBuffer();
        responseLog = new LogBuffer();
        // compressed or non-text request bodies are logged as hex
        if (isCompressed(settings.getParameterLocation())) {
          requestLog.textMode = LogBuffer.RESPONSE;
        } else if (isCompressed(settings.getHeader("Content-encoding"))) {
          requestLog.textMode = LogBuffer.RESPONSE;
        } else if (!settings.isTextContent(settings.getContentType())) {
          requestLog.textMode = LogBuffer.RESPONSE;
        } else if (!settings.isTextContent(settings.getHeader("Content-Type"))) {
          requestLog.textMode = LogBuffer.RESPONSE;
        }
        // responseLog still has textMode 0 here, so the response is treated as text until
        // logMessage sees a non-text content type.
        requestBodyRedacted = requestLog.textMode != 0;
        responseBodyRedacted = responseLog.textMode != 0;
        // With query id "7" and request id "12" the request prefix becomes "[7|Q-Id]\t[HTTP|Req:
        // 12] ".
        String prefix = "";
        if (!StringUtils.isNullOrEmpty(queryId)) {
          StringBuilder builder = new StringBuilder();
          builder.append(prefix).append("[").append(queryId).append("|Q-Id]\t");
          prefix = builder.toString();
        }
        StringBuilder builder = new StringBuilder();
        builder.append(prefix).append("[HTTP|Req: ").append(requestId).append("] ");
        requestLog.prefix = StringUtils.toUtf8Bytes(builder.toString());
        builder = new StringBuilder();
        builder.append(prefix).append("[HTTP|Res: ").append(requestId).append("] ");
        responseLog.prefix = StringUtils.toUtf8Bytes(builder.toString());
      }
    }
  }
  
  /**
   * Passes each other-settings entry to config, except the two options that applyPlatformOptions
   * already applies; matching is a case-insensitive whole-string compare.
   * UsePlatformHTTPClient=true also adds KeepAlive=True.
   */
  private void applyCustomOptions(HttpRequest settings) throws ConnectionException {
    boolean usePlatformHttp = false;
    if (settings.getOtherSettings() != null) {
      for (String option : settings.getOtherSettings()) {
        if (StringUtils.equalsIgnoreCase(option, "UsePlatformHTTPClient=true")) {
          usePlatformHttp = true;
        } else if (StringUtils.equalsIgnoreCase(option, "UseInternalSecurityAPI=true")) {
          continue;
        } else {
          httpClient.config(option);
        }
      }
    }
    if (usePlatformHttp)
      httpClient.config("KeepAlive=True");
  }
  
  /**
   * Does nothing without a connection. Afterwards httpClient is null, so the next request
   * configures a client from scratch.
   */
  private void releaseConnection() {
    if (connection != null) {
      ConnectionPool pool = ConnectionPool.getInstance();
      if (discardConnection)
        pool.discard(connection);
      else
        pool.release(connection);
      this.httpClient = null;
      this.connection = null;
    }
  }
  
  /**
   * An explicit proxy server is used only when autodetect is not "true" (any case); with
   * autodetect on, proxy read errors are not raised. Unknown auth scheme or SSL mode names leave
   * the client's value unchanged.
   */
  private void configureProxy(HttpRequest settings) throws ConnectionException {
    String proxyAutoDetect;
    if (!StringUtils.isNullOrEmpty(settings.getProxyAutoDetect())) {
      proxyAutoDetect = settings.getProxyAutoDetect().toLowerCase();
    } else {
      proxyAutoDetect = "false";
    }
    if (!StringUtils.isNullOrEmpty(settings.getProxyServer()) && !proxyAutoDetect.equals("true")) {
      httpClient.setProxy(settings.getProxyServer(), settings.getProxyPort());
      if (!StringUtils.isNullOrEmpty(settings.getProxyAuthScheme())) {
        if (StringUtils.equalsIgnoreCase(settings.getProxyAuthScheme(), "basic")) {
          httpClient.setProxyAuthScheme(0);
        } else if (StringUtils.equalsIgnoreCase(settings.getProxyAuthScheme(), "digest")) {
          httpClient.setProxyAuthScheme(1);
        } else if (StringUtils.equalsIgnoreCase(settings.getProxyAuthScheme(), "proprietary")) {
          httpClient.setProxyAuthScheme(2);
        } else if (StringUtils.equalsIgnoreCase(settings.getProxyAuthScheme(), "none")) {
          httpClient.setProxyAuthScheme(3);
        } else if (StringUtils.equalsIgnoreCase(settings.getProxyAuthScheme(), "ntlm")) {
          httpClient.setProxyAuthScheme(4);
        } else if (StringUtils.equalsIgnoreCase(settings.getProxyAuthScheme(), "negotiate")) {
          httpClient.setProxyAuthScheme(5);
        }
      }
      if (!StringUtils.isNullOrEmpty(settings.getProxyUser())) {
        httpClient.setProxyUser(settings.getProxyUser());
      }
      if (!StringUtils.isNullOrEmpty(settings.getProxyPassword())) {
        httpClient.setProxyPassword(settings.getProxyPassword());
      }
      if (!StringUtils.isNullOrEmpty(settings.getProxyAuthorization())) {
        httpClient.config("ProxyAuthorization=" + settings.getProxyAuthorization());
      }
      
      if (StringUtils.equalsIgnoreCase(settings.getProxySsl(), "auto"))
        httpClient.setProxySsl(0);
      else if (StringUtils.equalsIgnoreCase(settings.getProxySsl(), "always"))
        httpClient.setProxySsl(1);
      else if (StringUtils.equalsIgnoreCase(settings.getProxySsl(), "never"))
        httpClient.setProxySsl(2);
      else if (StringUtils.equalsIgnoreCase(settings.getProxySsl(), "tunnel"))
        httpClient.setProxySsl(3);
      
      if (!StringUtils.isNullOrEmpty(settings.getProxyExceptions())) {
        httpClient.config("ProxyExceptionsList=" + settings.getProxyExceptions());
      }
    }
    
    if (proxyAutoDetect.equals("true")) {
      httpClient.config("RaiseProxyReadErrors=false");
      httpClient.setProxyAutoDetect(true);
    }
  }
  
  /**
   * Applied only when a firewall server is set; the password is sent only together with a user,
   * and an unknown type name leaves the type unchanged.
   */
  private void configureFirewall(HttpRequest settings) throws ConnectionException {
    if (!StringUtils.isNullOrEmpty(settings.getFirewallServer())) {
      httpClient.resetFirewall();
      httpClient.setFirewallHost(settings.getFirewallServer());
      httpClient.setFirewallPort(settings.getFirewallPort());
      
      if (!StringUtils.isNullOrEmpty(settings.getFirewallUser())) {
        httpClient.setFirewallUser(settings.getFirewallUser());
        httpClient.setFirewallPassword(settings.getFirewallPassword());
      }
      if (StringUtils.equalsIgnoreCase(settings.getFirewallType(), "none"))
        httpClient.setFirewallType(0);
      else if (StringUtils.equalsIgnoreCase(settings.getFirewallType(), "tunnel"))
        httpClient.setFirewallType(1);
      else if (StringUtils.equalsIgnoreCase(settings.getFirewallType(), "socks4"))
        httpClient.setFirewallType(2);
      else if (StringUtils.equalsIgnoreCase(settings.getFirewallType(), "socks5"))
        httpClient.setFirewallType(3);
    }
  }
  
  /**
   * Resets the transport, if any, and takes the charset from the settings; initSettings sets it
   * again afterwards only when that value is non-empty.
   */
  private void configureCharset(HttpRequest settings) throws ConnectionException {
    if (transport != null) 
      transport.reset();
    charset = settings.getCharset();
  }
  
  /**
   * A client certificate with an unknown store type (-1) raises RequestException. The server
   * certificate is tried first as a file and then as encoded text; failures there and in the CA
   * list are only logged, so the request still goes ahead.
   */
  private void configureSsl(HttpRequest settings) throws ConnectionException {
    if (settings.getSslProvider() != null) {
      httpClient.setSslProvider(settings.getSslProvider());
    }
    
    if (!StringUtils.isNullOrEmpty(settings.getSslClientCert())) {
      int clientCertStoreType = StringUtils.parseCertStoreType(settings.getSslClientCertType());
      String clientCertStore = settings.getSslClientCert();
      String clientCertPassword = StringUtils.isNullOrEmpty(settings.getSslClientCertPassword()) ? "" : settings.getSslClientCertPassword();
      // Defaults are an empty password and "*" as subject when the settings leave them empty.
      String clientCertSubject = StringUtils.isNullOrEmpty(settings.getSslClientCertSubject()) ? "*" : settings.getSslClientCertSubject();
      if (clientCertStoreType == -1) {
        throw new RequestException("The SSLClientCertType value '" + settings.getSslClientCertType() + "' is invalid.");
      }
      httpClient.setSslCert(clientCertStoreType, clientCertStore, clientCertPassword, clientCertSubject);
    }
    
    if (!StringUtils.isNullOrEmpty(settings.getSslServerCert())) {
      boolean serverCertSet = false;
      if (StringUtils.fileExists(settings.getSslServerCert())) {
        try {
          httpClient.setSslServerCertFile(settings.getSslServerCert());
          serverCertSet = true;
        } catch (Exception e) {
          if (!StringUtils.isNullOrEmpty(settings.getLogTarget())) 
            TraceLogger.get(settings.getLogTarget()).log(4, "[ |Q-Id]\t[SSL |Certif] SSLServerCert File: " + StringUtils.getMessage(e), "SSL ", "Certif");
        }
      }
      if (!serverCertSet) {
        try {
          httpClient.setSslServerCert(9, StringUtils.readCertificate(settings.getSslServerCert(), false), "", "*");
        } catch (Exception e) {
          if (!StringUtils.isNullOrEmpty(settings.getLogTarget())) 
            TraceLogger.get(settings.getLogTarget()).log(4, "[ |Q-Id]\t[SSL |Certif] SSLServerCert Encoded: " + StringUtils.getMessage(e), "SSL ", "Certif");
        }
      }
      try {
        httpClient.config("SSLServerCACerts=" + StringUtils.readCertificate(settings.getSslServerCert(), false));
      } catch (Exception e) {
        if (!StringUtils.isNullOrEmpty(settings.getLogTarget())) 
          TraceLogger.get(settings.getLogTarget()).log(4, "[ |Q-Id]\t[SSL |Certif] SSLServerCACert: " + StringUtils.getMessage(e), "SSL ", "Certif");
      }
    }
    logRequestBody = settings.isLogRequestBody();
    logResponseBody = settings.isLogResponseBody();
  }
  
  /**
   * Builds the pool key from URL, pool key setting, client certificate and subject. Pooling needs
   * a non-empty pool key, and with a secondary listener "-en" is appended so those connections are
   * pooled apart from the rest.
   */
  private PooledConnection obtainConnection(HttpRequest settings) throws Exception {
    String password = settings.getPoolKey();
    String certFile = settings.getSslClientCert();
    String certThumbprint = settings.getSslClientCertSubject();
    String poolKey = ConnectionPool.createKey(settings.getUrl(), password, certFile, certThumbprint);
    if (usePool && StringUtils.isNullOrEmpty(password)) {
      throw new ConnectionException("500", "Unable to retrieve a connection from the pool. The connection pool key is not set.");
    }
    if (usePool && secondaryListener != null) {
      poolKey = poolKey + "-en";
    }
    return ConnectionPool.getInstance().acquire(poolKey, usePool);
  }
  
  /**
   * Baseline setup run on every request. The timeout of 60 is replaced by the settings' timeout in
   * configureRequest, and the redirect mode is set again in doExecute. A failure while reading
   * MajorVersion is ignored.
   */
  private void configureDefaults(HttpRequest settings) throws ConnectionException {
    httpClient.setTransferLimit(0L);
    httpClient.config("FireTransferForProxyAuthErrors=true");
    httpClient.config("SynchronizeEvents=false");
    httpClient.config("InBufferSize=" + settings.getInBufferSize());
    httpClient.config("SSLIncludeCertChain=True");
    try {
      if (StringUtils.equalsIgnoreCase(httpClient.config("MajorVersion"), "10")) {
        httpClient.config("SeparateHTTPErrors=True");
      }
    } catch (Exception e) {}
    if (StringUtils.isNullOrEmpty(settings.getUserAgent())) {
      httpClient.config("UserAgent=" + USER_AGENT);
    } else {
      httpClient.config("UserAgent=" + settings.getUserAgent());
    }
    
    httpClient.config("HTTPVersion=1.1");
    httpClient.setRedirectMode(1);
    httpClient.setTimeout(60);
    httpClient.config("AllowNTLMFallback=True");
    // ReduceMemoryAllocation is true exactly when a secondary listener is set.
    httpClient.config("ReduceMemoryAllocation=" + (secondaryListener != null));
  }
  
  /**
   * Only the platform client, internal security API and HTTP2HeadersWithoutIndexing options are
   * applied here, before the defaults, on a connection not yet initialized.
   */
  private void applyPlatformOptions(HttpRequest settings) {
    for (String option : settings.getOtherSettings()) {
      if (StringUtils.equalsIgnoreCase(option, "UsePlatformHTTPClient=true"))
        httpClient.config("UsePlatformHTTPClient=true");
      else if (StringUtils.equalsIgnoreCase(option, "UseInternalSecurityAPI=true")) {
        httpClient.config("UseInternalSecurityAPI=true");
      } else if (StringUtils.startsWith(option, "HTTP2HeadersWithoutIndexing=", true)) {
        httpClient.config(option);
      }
    }
  }
  
  /**
   * The order is fixed: the pooled connection first, platform options before defaults, then SSL,
   * auth, logging, charset and timeout. Proxy, firewall and custom options are applied only while
   * the connection reports it is not initialized. Every exception becomes a RequestException with
   * its message.
   */
  private void configureRequest(HttpRequest settings) throws ConnectionException {
    try {
      connection = obtainConnection(settings);
      httpClient = connection.open(eventSink);
      if (!connection.isInitialized()) {
        applyPlatformOptions(settings);
      }
      configureDefaults(settings);
      configureSsl(settings);
      configureAuth(settings);
      configureLogging(settings);
      configureCharset(settings);
      httpClient.setTimeout(settings.getTimeout());
      if (!connection.isInitialized()) {
        configureProxy(settings);
        configureFirewall(settings);
        applyCustomOptions(settings);
      }
    } catch (Exception e) {
      throw new RequestException(StringUtils.getMessage(e));
    }
  }
  
  /**
   * Does nothing while a client is held. The charset and logging flags are read before configuring
   * and reapplied after, so non-null settings values win over those set during setup.
   */
  private void initSettings() throws ConnectionException {
    HttpRequest settings = this.settings;
    if (httpClient == null) {
      String charset = settings.getCharset();
      Boolean enableRequestLogging = settings.getRequestLogging();
      Boolean enableResponseLogging = settings.getResponseLogging();
      configureRequest(settings);
      if (!StringUtils.isNullOrEmpty(charset)) 
        this.charset = charset;
      if (enableRequestLogging != null) {
        logRequestEnabled = enableRequestLogging;
      }
      if (enableResponseLogging != null) {
        logResponseEnabled = enableResponseLogging; 
      }
    }
  }
  
  /**
   * Clears the previous request's pending errors, runs doExecute and logs the elapsed time at
   * level 2: start 1000 and end 1250 give "Request completed in 250 ms." The finally block clears
   * listeners and releases the connection even when doExecute throws.
   */
  private void executeTimed(String method) throws ConnectionException {
    try {
      long start = System.currentTimeMillis();
      discardConnection = false;
      // A reused connection starts without the errors of its last request.
      pendingHttpException = null;
      pendingFault = null;
      hasErrorResponse = false;
      doExecute(method);
      long time = System.currentTimeMillis();
      if (!StringUtils.isNullOrEmpty(settings.getLogTarget())) {
        if (!StringUtils.isNullOrEmpty(queryId)) {
          TraceLogger.get(settings.getLogTarget()).logFormat(2, "[{0}|Q-Id]\t[{3}|{4}: {1}] Request completed in {2} ms.", new String[]{queryId, requestId, (time - start) + "", "HTTP", "Res"}, "HTTP", "Res");
        } else {
          TraceLogger.get(settings.getLogTarget()).logFormat(2, "[ |Q-Id]\t[{2}|{3}: {0}] Request completed in {1} ms.", new String[]{requestId, (time - start) + "", "HTTP", "Res"}, "HTTP", "Res");
        }
      }
    } finally {
      primaryListener = null;
      secondaryListener = null;
      releaseConnection();
    }
  }
  
  /**
   * With a transport, the request is configured and sent through it; upload becomes POST with a
   * multipart body. Pending exceptions are thrown first, then any non-2xx status other than 101
   * becomes an error: 503 gives 503/100 = 5 and the message "HTTP protocol error. 503", while 204
   * gives 2 and no error.
   */
  private void doExecute(String method) throws ConnectionException {
    String action = method;
    if (transport != null) {
      configureRequest(settings);
      if (action.equalsIgnoreCase("upload")) {
        action = "POST";
        setBody(buildUploadBody());
      }
      headersSent = false;
      errorHandled = false;
      Object source = body != null ? body : getRequestBody();
      transport.send(eventSink, action, source);
      if (pendingHttpException != null) {
        throw pendingHttpException;
      }
      if (pendingFault != null) {
        throw pendingFault;
      }
      if (StringUtils.isNullOrEmpty(errorMessage) 
              && statusCode > 0
              && statusCode / 100 != 2
              && statusCode != 101) {
        errorMessage = "HTTP protocol error. " + statusCode;
      }
      if (!StringUtils.isNullOrEmpty(errorMessage)) {
        throwError(new ConnectionException("CoreException", errorMessage));
      }
      return;
    }
    
    // Fresh tables for each request, so tables returned to callers earlier keep their contents.
    cookies = new Hashtable();
    responseHeaders = new Hashtable();
    
    headersSent = false;
    errorHandled = false;
    HttpRequest settings = this.settings;
    initSettings();
    
    // Host and scheme come from the parsed URI; a malformed URL fails here before anything is
    // sent.
    applyUri(settings.getUrl());
    httpClient.setUrl(settings.getUrl());
    httpClient.setRedirectMode(settings.getRedirectMode());
    
    httpClient.setTransferLimit(settings.getTransferLimit());
    if (!StringUtils.isNullOrEmpty(settings.getReferer())) {
      httpClient.setReferer(settings.getReferer());
    }
    if (settings.getCredentials() != null) {
      httpClient.setCredentials(settings.getCredentials());
    }
    // The follow-redirects setting decides the final redirect mode, replacing the value set from
    // getRedirectMode above.
    if (settings.isFollowRedirects()) {
      httpClient.setRedirectMode(1);
    } else {
      httpClient.setRedirectMode(0);
    }
    if (!StringUtils.isNullOrEmpty(settings.getAccept())) {
      httpClient.setAccept(settings.getAccept());
    }
    if (!StringUtils.isNullOrEmpty(settings.getIfModifiedSince())) {
      httpClient.setIfModifiedSince(settings.getIfModifiedSince());
    }
    if (!StringUtils.isNullOrEmpty(settings.getAuthorization())) {
      httpClient.setAuthorization(settings.getAuthorization());
    }
    if (!StringUtils.isNullOrEmpty(settings.getContentType())) {
      httpClient.setContentType(settings.getContentType());
    }
    if (settings.getCookies() != null) {
      for (Enumeration cookies = settings.getCookies().keys(); cookies.hasMoreElements();) {
        String cookie = (String)cookies.nextElement();
        httpClient.addCookie(cookie, (String)settings.getCookies().get(cookie));
      }
    }
    // Every header line ends with CRLF and the last two characters are cut off: one header X-A
    // with value 1 gives "X-A: 1".
    if (settings.getHeaders() != null && settings.getHeaders().size() > 0) {
      String headerString = buildHeaderString();
      httpClient.setOtherHeaders(headerString.substring(0, headerString.length() - 2));
    } else {
      httpClient.setOtherHeaders("");
    }
    // Byte body first; otherwise the body text is encoded with the current charset.
    byte[] bodyBytes = body;
    if (bodyBytes == null) {
      bodyBytes = StringUtils.getBytes(bodySource, charset);
    }
    // Patch, put and delete share the branch below; the other verbs are handled here one by one.
    if (!StringUtils.equalsIgnoreCase(method, "patch")
            && !StringUtils.equalsIgnoreCase(method, "put")
            && !StringUtils.equalsIgnoreCase(method, "delete")) {
      if (StringUtils.equalsIgnoreCase(method, "get")) {
        if (!StringUtils.isNullOrEmpty(settings.getRange())) {
          httpClient.setRange(settings.getRange());
        }
        httpClient.setHttpMethod("GET");
        // A GET with a body under useBodyForGet keeps the GET method but is sent through the post
        // call because method becomes "POST".
        if (settings.useBodyForGet() && bodyBytes != null) {
          httpClient.setPostData(bodyBytes);
          method = "POST";
        }
      } else if (method.equalsIgnoreCase("post")) {
        // The parameter location defaults to "URL". "querystring" turns the POST into a GET with
        // the form parameters after '?', for example url?a=1&b=2.
        String location = StringUtils.defaultIfEmpty(settings.getParameterLocation(), "URL");
        
        if (location.equalsIgnoreCase("querystring")) {
          httpClient.setUrl(settings.getUrl() + "?" + encodeFormParams(formParts));
          httpClient.setHttpMethod("GET");
        } else {
          // An explicit body is kept; only an empty one is replaced by a body built from the form
          // parts.
          if (bodyBytes == null || bodyBytes.length == 0) {
            bodyBytes = buildRequestBody(location);
          }
          httpClient.setHttpMethod("POST");
          httpClient.setPostData(bodyBytes);
        }
      } else if (method.equalsIgnoreCase("upload")) {
        bodyBytes = buildUploadBody();
        httpClient.setHttpMethod("POST");
        httpClient.setPostData(bodyBytes);
      }
    } else {
      // The verb is sent uppercased; patch has no own client call and is sent through the post
      // call below.
      httpClient.setHttpMethod(method.toUpperCase());
      String location = StringUtils.defaultIfEmpty(settings.getParameterLocation(), "URL");
      
      if (bodyBytes == null || bodyBytes.length == 0) {
        bodyBytes = buildRequestBody(location);
      }
      httpClient.setPostData(bodyBytes);
    }
    
    Exception error = null;
    try {
      try {
        if (method.equalsIgnoreCase("get")) {
          httpClient.get(httpClient.getUrl());
        } else if (method.equalsIgnoreCase("head")) {
          httpClient.head(httpClient.getUrl());
        } else if (method.equalsIgnoreCase("put")) {
          httpClient.put(httpClient.getUrl());
        } else if (method.equalsIgnoreCase("delete")) {
          // A DELETE with a body is sent through post with the method forced to DELETE.
          if (bodyBytes == null || bodyBytes.length == 0) {
            httpClient.delete(httpClient.getUrl());
          } else {
            httpClient.setHttpMethod("DELETE");
            httpClient.post(httpClient.getUrl());
          }
        } else {
          httpClient.post(httpClient.getUrl());
        }
      } catch (Exception e) {
        if (e instanceof NetworkException) {
          discardConnection = true;
        }
        error = e;
        if (!headersSent && !StringUtils.isNullOrEmpty(settings.getLogTarget())) {
          String request = filterRequestText(httpClient.getUrl());
          if (!StringUtils.isNullOrEmpty(queryId)) {
            TraceLogger.get(settings.getLogTarget()).logFormat(2, "[{0}|Q-Id]\t[{5}|{6}: {1}] {2} {3}. Error: {4}", new String[]{queryId, requestId, httpClient.getHttpMethod().toUpperCase(), request, StringUtils.getMessage(e), "HTTP", "Req"}, "HTTP", "Req");
          } else {
            TraceLogger.get(settings.getLogTarget()).logFormat(2, "[ |Q-Id]\t[{4}|{5}: {0}] {1} {2}. Error: {3}", new String[]{requestId, httpClient.getHttpMethod().toUpperCase(), request, StringUtils.getMessage(e), "HTTP", "Req"}, "HTTP", "Req");
          }
        } 
      } 
    } finally {
      // handleError runs here unless a callback already ran it. On error, the listener sees
      // onRequestComplete(1) and finishRequest logs the response; then the pending HTTP exception
      // wins over the pending fault, which wins over the raw error.
      if (!errorHandled) {
        handleError(error);
      }
      if (error != null) {
        if (primaryListener != null) 
          primaryListener.onRequestComplete(1);
        else if (secondaryListener != null)
          secondaryListener.onRequestComplete(1);
        finishRequest(1);
      } 
      if (pendingHttpException != null) {
        throw pendingHttpException;
      }
      if (pendingFault != null) {
        throw pendingFault;
      }
      if (error != null) {
        throwError(error);
      }
    } 
  }
  
  /**
   * A URI that does not parse raises ConnectionException with code "CoreException" and the
   * parser's message.
   */
  private void applyUri(String uriString) throws ConnectionException {
    try {
      URI uri = new URI(uriString);
      httpClient.setRemoteHost(uri.getHost());
      String scheme = uri.getScheme();
      httpClient.setScheme(scheme);
    } catch (URISyntaxException e) {
      throw new ConnectionException("CoreException", StringUtils.getMessage(e));
    } 
  }
  
  private String filterRequestText(String request) { return filterText(0, request, false); }
  
  /**
   * Type 0 uses the request filters and the client's content type, type 1 the response filters and
   * the response content type; replace is passed on to filterSensitive.
   */
  private String filterText(int msgType, String msg, boolean replace) {
    List<String> filters = new ArrayList<String>();
    String contentType = "";
    if (msgType == 0) {
      filters.addAll(requestHeaderFilter);
      contentType = httpClient.getContentType();
    } else if (msgType == 1) {
      filters.addAll(responseHeaderFilter);
      contentType = getContentType();
    }
    return StringUtils.filterSensitive(filters, msg, contentType, replace);
  }
  
  /**
   * Each part is CRLF, a disposition header, a base64 transfer header for byte values, a blank
   * line, the value, CRLF and the boundary. Field a with value 1 gives "\r\nContent-Disposition:
   * form-data; name=\"a\"\r\n\r\n1\r\n" followed by the boundary.
   */
  private String buildFormString(List<FormPart> params) throws ConnectionException {
    StringBuffer formBuffer = new StringBuffer();
    for (FormPart form : params) {
      String formString = "Content-Disposition: form-data; name=\"" + form.name + "\"\r\n";
      if (form.value instanceof byte[]) {
        formString = formString + "Content-Transfer-Encoding: base64\r\n";
      }
      formString = formString + "\r\n";
      formBuffer.append("\r\n");
      formBuffer.append(formString);
      formBuffer.append((form.value instanceof byte[]) ? 
        StringUtils.base64EncodeToString((byte[])form.value) : 
        (String)form.value);
      formBuffer.append("\r\n");
      formBuffer.append(StringUtils.newString(BOUNDARY_BYTES, charset));
    } 
    return formBuffer.toString();
  }
  
  /**
   * For "multipartformdata" (any case) the body is the boundary, the form parts and a closing
   * '--', and the multipart content type is set; any other location gives URL-encoded form
   * parameters.
   */
  private byte[] buildRequestBody(String location) throws ConnectionException {
    byte[] bodyBytes = null;
    int size;
    if (StringUtils.equalsIgnoreCase(location, "multipartformdata")) {
      bodyBytes = resizeBytes(new byte[0], BOUNDARY_BYTES.length);
      copyBytes(BOUNDARY_BYTES, bodyBytes, 0);
      if (formParts != null && formParts.size() > 0) {
        byte[] formBytes = StringUtils.getBytes(buildFormString(formParts), charset);
        size = bodyBytes.length;
        bodyBytes = resizeBytes(bodyBytes, bodyBytes.length + formBytes.length);
        copyBytes(formBytes, bodyBytes, size);
      } 
      // closing "--" after the last boundary
      size = bodyBytes.length;
      bodyBytes = resizeBytes(bodyBytes, size + 2);
      copyBytes(new byte[] { 45, 45 }, bodyBytes, size);
      httpClient.setContentType("multipart/form-data; boundary=\"####CData.IHttpService.Boundary.CData.IHttpService####\"");
    } else {
      bodyBytes = StringUtils.getBytes(encodeFormParams(formParts), charset);
    } 
    return bodyBytes;
  }
  
  /**
   * Same layout as the multipart body, with the file parts from addFileData between the form parts
   * and the closing '--'; the multipart content type is set even when there are no parts.
   */
  private byte[] buildUploadBody() throws ConnectionException {
    httpClient.setContentType("multipart/form-data; boundary=\"####CData.IHttpService.Boundary.CData.IHttpService####\"");
    byte[] bodyBytes = resizeBytes(new byte[0], BOUNDARY_BYTES.length);
    copyBytes(BOUNDARY_BYTES, bodyBytes, 0);
    if (formParts != null && formParts.size() > 0) {
      byte[] formBytes = StringUtils.getBytes(buildFormString(formParts), charset);
      int size = bodyBytes.length;
      bodyBytes = resizeBytes(bodyBytes, bodyBytes.length + formBytes.length);
      copyBytes(formBytes, bodyBytes, size);
    } 
    if (fileData != null && fileData.length > 0) {
      int size = bodyBytes.length;
      bodyBytes = resizeBytes(bodyBytes, bodyBytes.length + fileData.length);
      copyBytes(fileData, bodyBytes, size);
    } 
    int size = bodyBytes.length;
    bodyBytes = resizeBytes(bodyBytes, size + 2);
    copyBytes(new byte[] { 45, 45 }, bodyBytes, size);
    return bodyBytes;
  }
  
  /**
   * An empty or null header value is sent as two double quotes, so the header line is never left
   * without a value.
   */
  private String buildHeaderString() {
    StringBuffer buffer = new StringBuffer();
    for (Enumeration headers = settings.getHeaders().keys(); headers.hasMoreElements();) {
      String header = (String)headers.nextElement();
      String value = (String)settings.getHeaders().get(header);
      buffer.append(header);
      buffer.append(": ");
      if (StringUtils.isNullOrEmpty(value)) 
        buffer.append("\"\"");
      else
        buffer.append(value);
      buffer.append("\r\n");
    } 
    return buffer.toString();
  }
  
  /**
   * A text-mode buffer is always buffered; in hex mode the caller's force flag decides.
   */
  private void appendLog(LogBuffer buffer, byte[] bytes, boolean force) {
    if (buffer.textMode == 0)
      force = true; 
    appendLogRange(buffer, bytes, 0, bytes.length, force);
  }
  
  /**
   * Bytes that fit and are forced are appended. Otherwise the buffer is flushed and replaced, then
   * unforced bytes are written raw, short ones copied in, and long ones flushed directly. With
   * 8192 capacity, 8000 used and 500 new bytes, the 8000 are flushed and the 500 start the new
   * buffer.
   */
  private void appendLogRange(LogBuffer buffer, byte[] bytes, int offset, int length, boolean force) {
    if (buffer.buffer.length - buffer.length >= length && force) {
      System.arraycopy(bytes, offset, buffer.buffer, buffer.length, length);
      buffer.length += length;
    } else {
      if (buffer.length > 0)
        buffer.flush(settings.getLogLevel(), settings.getLogTarget()); 
      buffer.length = 0;
      buffer.buffer = new byte[buffer.buffer.length];
      if (!force) {
        buffer.flushRawRange(settings.getLogLevel(), settings.getLogTarget(), bytes, offset, length);
      } else if (length < buffer.buffer.length) {
        System.arraycopy(bytes, offset, buffer.buffer, 0, length);
        buffer.length += length;
      } else {
        buffer.flushRange(settings.getLogLevel(), settings.getLogTarget(), bytes, offset, length);
      } 
    } 
  }
  
  /**
   * Type 0 logs the request line and, at level 3, the sent headers with the masked password. Type
   * 1 switches the response log to hex for non-text content. Then type 1 runs handleError once,
   * and type 0 marks the headers as sent.
   */
  private void logMessage(int msgType) {
    if (!StringUtils.isNullOrEmpty(settings.getLogTarget())) {
      if (msgType == 0) {
        if (requestLog != null) 
          requestLog.length = 0;
        String request = filterRequestText(httpClient.getUrl());
        if (!StringUtils.isNullOrEmpty(queryId)) {
          TraceLogger.get(settings.getLogTarget()).logFormat(2, "[{0}|Q-Id]\t[{4}|{5}: {1}] {2} {3}", new String[]{queryId, requestId, httpClient.getHttpMethod().toUpperCase(), request, "HTTP", "Req"}, "HTTP", "Req");
        } else {
          TraceLogger.get(settings.getLogTarget()).logFormat(2, "[ |Q-Id]\t[{3}|{4} {0}] {1} {2}", new String[]{requestId, httpClient.getHttpMethod().toUpperCase(), request, "HTTP", "Req"}, "HTTP", "Req");
        }
      } else if (responseLog != null) {
        responseLog.length = 0;
        if (!settings.isTextContent(getContentType())) {
          responseLog.textMode = LogBuffer.RESPONSE;
          responseBodyRedacted = true;
        }
      }
      if (settings.getLogLevel() >= 3) {
        StringBuffer buffer = new StringBuffer();
        if (msgType == 0) {
          if (!StringUtils.isNullOrEmpty(queryId)) {
            buffer.append("[").append(queryId).append("|Q-Id]\t");
          }
          buffer.append("[HTTP|Req: ").append(requestId).append("] [");
          if (connection.isReused()) {
            buffer.append("Reused");
          } else {
            buffer.append("New");
          }
          buffer.append("]\r\n[HTTP Headers]\r\n");
          buffer.append("HTTP Auth Scheme: ").append(httpClient.getAuthScheme());
          buffer.append("\r\nUser: ").append(httpClient.getUser());
          buffer.append("\r\nPassword: ").append(StringUtils.replaceAll(httpClient.getPassword(), ".", "*")).append("\r\n");
          // Scheme 4 is ntlm in configureAuth's mapping; with no user and no password the log
          // notes that cached credentials are used.
          if (httpClient.getAuthScheme() == 4 && StringUtils.isNullOrEmpty(httpClient.getUser()) && StringUtils.isNullOrEmpty(httpClient.getPassword())) {
            buffer.append("NTLM: User and password were not specified, using credentials from the credential cache.\r\n");
            if (statusCode == 401) {
              buffer.append("NTLM: The server requested authentication but credentials were not specified and none were found in credential cache.\r\n");
            }
          }
          // Scheme 5 is negotiate or kerberos, whose client-side Kerberos log is added to the
          // header dump.
          if (httpClient.getAuthScheme() == 5) {
            buffer.append("\r\nKerberos: ").append(httpClient.config("KerberosLog")).append("\r\n");
          }
          buffer.append(filterRequestText(StringUtils.normalizeLineBreaks(httpClient.config("SentHeaders"))));
          buffer.append("\r\n");
          TraceLogger.get(settings.getLogTarget()).log(settings.getLogLevel(), buffer.toString(), "HTTP", "Req");
        } else {
          if (!StringUtils.isNullOrEmpty(queryId)) {
            buffer.append("[").append(queryId).append("|Q-Id]\t");
          }
          buffer.append("[HTTP|Res: ").append(requestId).append("]\r\n[HTTP Headers]\r\n");
          buffer.append(httpClient.getStatusLine()).append("\r\n").append(filterText(1, StringUtils.normalizeLineBreaks(httpClient.getResponseHeaders()), false));
          TraceLogger.get(settings.getLogTarget()).log(settings.getLogLevel(), buffer.toString(), "HTTP", "Res");
        } 
      } 
    } 
    if (msgType == 1 && !errorHandled) {
      handleError((Exception)null);
    } else if (msgType == 0) {
      headersSent = true;
    } 
  }
  
  /**
   * No status and no text make a 500 "Invalid HTTP response!" with the error message added. A
   * status in the error list gives HttpStatusException and one in the fault list a FaultException.
   * For 400 and up an error response is built, and its exception is used only when none is
   * pending: with 404 in the error list, the list's exception is kept.
   */
  private void handleError(Exception error) {
    if (statusCode != HTTP_MOVED_PERMANENTLY && statusCode != HttpConnection.HTTP_MOVED_PERMANENTLY) {
      errorHandled = true;
    }
    if (statusCode == 0 && StringUtils.isNullOrEmpty(statusText)) {
      String message = null;
      if (error != null) 
        message = error.getMessage();
      pendingHttpException = new HttpStatusException("500", "Invalid HTTP response!" + ((message != null) ? (" " + message) : ""));
      pendingHttpException.setErrorCode(0); 
    } 
    if (settings.getErrorStatusCodes() != null && settings.getErrorStatusCodes().length > 0) {
      for (int i = 0; i < settings.getErrorStatusCodes().length; i++) {
        if (statusCode == settings.getErrorStatusCodes()[i]) {
          pendingHttpException = new HttpStatusException(statusCode + "", statusText);
        } 
      } 
    }
    if (settings.getFaultStatusCodes() != null && settings.getFaultStatusCodes().length > 0) {
      for (int i = 0; i < settings.getFaultStatusCodes().length; i++) {
        if (statusCode == settings.getFaultStatusCodes()[i]) {
          pendingFault = new FaultException(statusCode + ": " + statusText);
        } 
      } 
    }
    if (statusCode >= 400) {
      try {
        String mimeType = null;
        if (!StringUtils.isNullOrEmpty(settings.getErrorContentType())) {
          mimeType = settings.getErrorContentType();
        } else {
          mimeType = getContentType();
        } 
        errorResponse = new HttpErrorResponse(mimeType, settings);
        hasErrorResponse = true;
        if (pendingHttpException == null) {
          pendingHttpException = errorResponse.createException(statusCode);
        }
      } catch (ConnectionException e) {
        if (!StringUtils.isNullOrEmpty(settings.getLogTarget()) && responseLog != null) {
          appendLog(responseLog, errorToBytes(e), false);
        }
      } 
    } 
  }
  
  /**
   * Passes the message to the recorder, flushes the buffered request or response body (filtered
   * unless redacted), logs headers alone when no response body was buffered, and logs bytes
   * transferred. Last, an error response's message becomes errorMessage.
   */
  private void finishRequest(int msgType) {
    if (recorder != null) 
      recorder.recordMessage(httpClient, charset, msgType); 
    if (!StringUtils.isNullOrEmpty(settings.getLogTarget())) {
      if (msgType == 0) {
        if (settings.getLogLevel() >= 3 && requestLog.length > 0) {
          if (logRequestBody && !requestBodyRedacted)
            logBodyText(msgType, StringUtils.bytesToString(requestLog.buffer, 0, requestLog.length));
          requestLog.flush(settings.getLogLevel(), settings.getLogTarget());
        } 
      } else if (msgType == 1) {
        if (settings.getLogLevel() >= 3) {
          if (responseLog.length == 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("[HTTP|Res: ").append(requestId).append("]\r\n[HTTP Headers]\r\n");
            builder.append(httpClient.getStatusLine()).append("\r\n").append(httpClient.getResponseHeaders());
            TraceLogger.get(settings.getLogTarget()).log(settings.getLogLevel(), builder.toString(), "HTTP", "Res");
          } 
          if (responseLog.length > 0) {
            if (logResponseBody && !responseBodyRedacted)
              logBodyText(msgType, StringUtils.bytesToString(responseLog.buffer, 0, responseLog.length));
            responseLog.flush(settings.getLogLevel(), settings.getLogTarget());
          } 
        } 
        if (!StringUtils.isNullOrEmpty(queryId)) {
          TraceLogger.get(settings.getLogTarget()).logFormat(2, "[{0}|Q-Id]\t[{4}|{5}: {1}] {2}, {3} Bytes Transferred", new String[] { queryId, requestId, httpClient.getStatusLine(), httpClient.config("BytesTransferred"), "HTTP", "Res" }, "HTTP", "Res");
        } else {
          TraceLogger.get(settings.getLogTarget()).logFormat(2, "[{3}|{4} {0}] {1}, {2} Bytes Transferred", new String[]{requestId, httpClient.getStatusLine(), httpClient.config("BytesTransferred"), "HTTP", "Res"}, "HTTP", "Res");
        } 
      } 
    } 
    if (hasErrorResponse)
      errorMessage = errorResponse.getMessage(); 
  }
  
  /**
   * Replaces the buffer with the filtered text of the body; if conversion fails, the error line is
   * logged straight away.
   */
  private void logBodyText(int msgType, String bodyText) {
    String result = filterText(msgType, bodyText, true);
    if (msgType == 0) {
      requestLog.length = 0;
      requestLog.buffer = new byte[requestLog.buffer.length];
      try {
        appendLog(requestLog, StringUtils.toUtf8Bytes(result), true);
      } catch (ConnectionException e) {
        appendLog(requestLog, errorToBytes(e), false);
      } 
    } else {
      responseLog.length = 0;
      responseLog.buffer = new byte[responseLog.buffer.length];
      try {
        appendLog(responseLog, StringUtils.toUtf8Bytes(result), true);
      } catch (ConnectionException e) {
        appendLog(responseLog, errorToBytes(e), false);
      } 
    } 
  }
  
  /**
   * Empty chunks are skipped for recording and logging. Bodies go to the log buffers only at level
   * 3 with a log target, and the first error-response chunk becomes the pending exception when
   * none is set.
   */
  private void appendBody(int msgType, byte[] bytes, int offset, int length) {
    if (length == 0)
      return; 
    if (recorder != null) 
      recorder.recordData(msgType, bytes, offset, length); 
    if (!StringUtils.isNullOrEmpty(settings.getLogTarget()) && settings.getLogLevel() >= 3) {
      if (msgType == 0 && (
        logRequestEnabled == null || !logRequestEnabled)) {
        if (logRequestBody && !requestBodyRedacted) {
          try {
            String result = filterText(msgType, StringUtils.bytesToString(bytes, offset, length), true);
            bytes = StringUtils.toUtf8Bytes(result);
          } catch (ConnectionException e) {
            appendLog(requestLog, errorToBytes(e), false);
          } 
          length = bytes.length;
        } 
        appendLogRange(requestLog, bytes, offset, length, true);
      } else if (msgType == 1 && (
        logResponseEnabled == null || !logResponseEnabled)) {
        if (logResponseBody && !responseBodyRedacted) {
          try {
            String result = filterText(msgType, StringUtils.bytesToString(bytes, offset, length), true);
            bytes = StringUtils.toUtf8Bytes(result);
          } catch (ConnectionException e) {
            appendLog(responseLog, errorToBytes(e), false);
          } 
          length = bytes.length;
        } 
        appendLogRange(responseLog, bytes, offset, length, true);
      } 
    }
    
    if (msgType == 1 && hasErrorResponse && pendingHttpException == null)
      pendingHttpException = errorResponse.parseException(bytes, offset, length); 
  }
  
  /**
   * The buffered request log is dropped so the request sent to the new location starts with an
   * empty buffer.
   */
  private void logRedirect(String location, boolean[] redirect) {
    if (!StringUtils.isNullOrEmpty(settings.getLogTarget()) && settings.getLogLevel() >= 2) {
      TraceLogger.get(settings.getLogTarget()).logFormat(2, "[{0}|Q-Id]\t[{3}|{4}: {1}] Redirecting to {2}", new String[] { queryId, requestId, location, "HTTP", "Req" }, "HTTP", "Req");
    } 
    if (requestLog != null) 
      requestLog.length = 0; 
  }
  
  /**
   * Query id "7", request id "3" and message "bad" give "[7|Q-Id] [HTTP|Req: 3] Exception: bad";
   * when UTF-8 conversion fails an empty array is returned.
   */
  private byte[] errorToBytes(ConnectionException e) {
    String header = "";
    if (!StringUtils.isNullOrEmpty(queryId)) {
      header = StringUtils.format("[{0}|Q-Id] [HTTP|Req: {1}] Exception: {2}", new String[] { queryId, requestId, StringUtils.getMessage(e) });
    } else {
      header = StringUtils.format("[HTTP|Req: {0}] Exception: {1}", new String[] { requestId, StringUtils.getMessage(e) });
    } 
    byte[] headerBytes = new byte[0];
    try {
      headerBytes = StringUtils.toUtf8Bytes(header);
    } catch (ConnectionException e1) {}
    
    return headerBytes;
  }
  
  /**
   * When the error response has a message, that message is used. Otherwise a 301-coded network
   * error uses the status text unless that text is "OK". errorText is dereferenced below, so it
   * must not be null when this is reached.
   */
  private void throwError(Exception error) throws ConnectionException {
    String errorText = null;
    if (errorResponse != null) {
      errorText = errorResponse.getMessage();
    }
    if (error != null && StringUtils.isNullOrEmpty(errorText)) {
      if (error instanceof NetworkException && ((NetworkException)error).getCode() == HTTP_MOVED_PERMANENTLY) {
        if (!StringUtils.equalsIgnoreCase(statusText, "OK"))
          errorText = statusText;
        else
          errorText = StringUtils.getMessage(error);  
      } else {
        errorText = StringUtils.getMessage(error);
      } 
    }
    // connection-level failures are raised as HttpStatusException so callers can retry
    if (settings.retryOnConnectionErrors() && 
      errorText.equals("Action impossible while not connected.")) {
      throw new HttpStatusException(statusCode + "", !StringUtils.isNullOrEmpty(errorText) ? errorText : statusText);
    }
    if (settings.retryOnConnectionErrors() && 
      errorText.startsWith("System error: Connection timed out")) {
      throw new HttpStatusException(statusCode + "", !StringUtils.isNullOrEmpty(errorText) ? errorText : statusText);
    }
    if (settings.retryOnConnectionErrors() && 
      errorText.startsWith("System error: Connection reset")) {
      throw new HttpStatusException(statusCode + "", !StringUtils.isNullOrEmpty(errorText) ? errorText : statusText);
    }

    if (settings.retryOnConnectionErrors() && 
      errorText.startsWith("System error: Socket is closed")) {
      throw new HttpStatusException(statusCode + "", !StringUtils.isNullOrEmpty(errorText) ? errorText : statusText);
    }

    // With retries enabled a 504 status is raised as HttpStatusException, whatever the message
    // text.
    if (settings.retryOnConnectionErrors() && 
      statusCode == 504) {
      throw new HttpStatusException(statusCode + "", !StringUtils.isNullOrEmpty(errorText) ? errorText : statusText);
    }

    if (settings.retryOnConnectionErrors() && error != null && error instanceof NetworkException) {
      NetworkException networkError = (NetworkException)error;
      // This lists the network error codes treated as connection-level when retry is enabled. The
      // message falls back from errorText, to the status text unless it is "OK", to the exception's
      // own text.
      if (networkError.getCode() == CONNECTION_ABORTED_CODE || networkError
        .getCode() == CONNECTION_FAILED_CODE || networkError
        .getCode() == 10035 || networkError
        .getCode() == 10052 || networkError
        .getCode() == 10054 || networkError
        .getCode() == 10060 || networkError
        .getCode() == 32000) {
        String message = errorText;
        if (StringUtils.isNullOrEmpty(message) && !StringUtils.equalsIgnoreCase(statusText, "OK"))
          message = statusText; 
        if (StringUtils.isNullOrEmpty(message))
          message = StringUtils.getMessage(error); 
        throw new HttpStatusException(statusCode + "", message);
      } 
    } 
    // A message containing any configured retry text is raised as HttpStatusException: "rate limit
    // exceeded" matches the entry "rate limit".
    for (String msg : settings.getRetryMessages()) {
      if (errorText.contains(msg)) {
        throw new HttpStatusException(statusCode + "", errorText);
      }
    } 
    // The message is kept in errorMessage; 404 gives ConnectionException with code "404", any
    // other status a RequestException.
    errorMessage = errorText;
    if (statusCode == 404) {
      throw new ConnectionException("404", !StringUtils.isNullOrEmpty(errorMessage) ? errorMessage : errorText);
    }
    throw new RequestException(!StringUtils.isNullOrEmpty(errorMessage) ? errorMessage : errorText);
  }
  
  /**
   * Attributes are appended in a fixed order: value "abc", path "/" and secure give "abc; path=/;
   * secure".
   */
  private void addCookie(String name, String value, String expire, String domain, String path, boolean secure) {
    String cookieValue = value;
    if (!StringUtils.isNullOrEmpty(expire))
      cookieValue = cookieValue + "; expires=" + expire; 
    if (!StringUtils.isNullOrEmpty(domain))
      cookieValue = cookieValue + "; domain=" + domain; 
    if (!StringUtils.isNullOrEmpty(path))
      cookieValue = cookieValue + "; path=" + path; 
    if (secure)
      cookieValue = cookieValue + "; secure"; 
    // a repeated cookie name turns the entry into a Vector of values
    if (cookies.containsKey(name)) {
      if (cookies.get(name) instanceof Vector) {
        ((Vector)cookies.get(name)).add(cookieValue);
      } else {
        Vector<String> list = new Vector();
        list.add((String)cookies.get(name));
        list.add(cookieValue);
        cookies.remove(name);
        cookies.put(name, list);
      } 
    } else {
      cookies.put(name, cookieValue);
    } 
  }
  
  private static String getCharsetFromContentType(String contentType) {
    String charset = "";
    if (!StringUtils.isNullOrEmpty(contentType)) {
      String[] parts = contentType.split(";");
      for (int i = 0; i < parts.length; i++) {
        String part = parts[i].trim();
        if (part.toLowerCase().startsWith("charset")) {
          String[] keyValue = part.split("=");
          if (keyValue.length == 2)
            return keyValue[1].trim(); 
        } 
      } 
    } 
    return charset;
  }
  
  /**
   * Byte values are base64-encoded rather than URL-encoded; a value whose encoding fails leaves
   * just "name=" for that field.
   */
  private static String encodeFormParams(List<FormPart> params) {
    StringBuffer buffer = new StringBuffer();
    for (FormPart form : params) {
      if (buffer.length() > 0)
        buffer.append("&"); 
      buffer.append(form.name);
      buffer.append("=");
      try {
        buffer.append((form.value instanceof byte[]) ? 
          StringUtils.base64EncodeToString((byte[])form.value) : 
          StringUtils.urlEncode((String)form.value));
      } catch (RequestException e1) {}
    } 
    return buffer.toString();
  }
  
  /**
   * Copies up to the shorter length, so a larger size pads with zero bytes and a smaller one
   * truncates.
   */
  private static byte[] resizeBytes(byte[] bytes, int newLength) {
    byte[] buffer = new byte[newLength];
    int max = newLength < bytes.length ? newLength : bytes.length;
    for (int i = 0; i < max; i++)
      buffer[i] = bytes[i]; 
    return buffer;
  }
  
  /**
   * Copies only as many bytes as fit between offset and the end of dest; extra source bytes are
   * dropped without an error.
   */
  private static void copyBytes(byte[] source, byte[] dest, int offset) {
    int size = dest.length - offset;
    int max = size < source.length ? size : source.length;
    for (int i = 0; i < max; i++) 
      dest[offset + i] = source[i]; 
  }
  
  /**
   * Settings levels 1 or lower map to 0, 2 to 1, 3 to 2, and 4 or more to 3.
   */
  private static int toLogLevel(int level) {
    if (level <= 1)
      return 0; 
    if (level == 2)
      return 1; 
    if (level == 3)
      return 2; 
    return 3;
  }
  
  /**
   * Maps 0 or lower to 1, 1 to 2, 2 to 3, and anything higher to 4.
   */
  private static int toTraceLevel(int logLevel) {
    if (logLevel <= 0)
      return 1; 
    if (logLevel == 1)
      return 2; 
    if (logLevel == 2)
      return 3; 
    return 4;
  }
  
  /**
   * Returns the value before the increment. At 32767 the counter resets and is incremented: that
   * call returns "32767" and the next returns "1", so "0" is issued only once.
   */
  private static String nextRequestId() {
    synchronized (sequenceLock) {
      int sequence = requestSequence;
      if (requestSequence >= 32767) {
        requestSequence = 0;
      }
      requestSequence++;
      return sequence + "";
    } 
  }
  
  /**
   * Only exact names match, ignoring case; a list such as "gzip, deflate" is not treated as
   * compressed.
   */
  private static boolean isCompressed(String contentEncoding) {
    if (StringUtils.equalsIgnoreCase(contentEncoding, "gzip") || StringUtils.equalsIgnoreCase(contentEncoding, "compress") || StringUtils.equalsIgnoreCase(contentEncoding, "deflate")) {
      return true;
    }
    return false;
  }
  
  /**
   * Listeners see the status before it is stored, and the auth retry count starts over.
   */
  void notifyStatus(int statusCode, String statusText) {
    if (forwardEvents) {
      if (primaryListener != null) {
        primaryListener.onStatus(statusCode, statusText);
      }
      if (secondaryListener != null) {
        secondaryListener.onStatus(statusCode, statusText);
      }
    }
    this.statusCode = statusCode;
    this.statusText = statusText;
    this.authRetryCount = 0;
  }
  
  void notifyHeaderLine(String name, int returnCode, String description) {
    if (forwardEvents) {
      if (primaryListener != null) {
        primaryListener.onHeaderLine(name, returnCode, description);
      }
      if (secondaryListener != null) {
        secondaryListener.onHeaderLine(name, returnCode, description);
      }
    }
  }
  
  void notifyMessage(int msgType, String msg) {
    if (forwardEvents) {
      if (primaryListener != null) {
        primaryListener.onMessage(msgType, msg);
      }
      if (secondaryListener != null) {
        secondaryListener.onMessage(msgType, msg);
      }
    }
    this.authRetryCount = 0;
  }
  
  /**
   * The failure's code and text replace the stored status unless StringUtils says error statuses
   * are ignored.
   */
  void notifyFailure(int errorCode, String description) {
    if (forwardEvents) {
      if (primaryListener != null) {
        primaryListener.onFailure(errorCode, description);
      }
      if (secondaryListener != null) {
        secondaryListener.onFailure(errorCode, description);
      }
    }
    if (!StringUtils.ignoreErrorStatus()) {
      this.statusCode = errorCode;
      this.statusText = description;
    } 
  }
  
  /**
   * Set-Cookie headers go to listeners but not to the table, since cookies come through onCookie.
   * Names are lowercased, and a second Accept value "b" after "a" is stored as "a,b".
   */
  void addResponseHeader(String name, String value) {
    if (forwardEvents) {
      if (primaryListener != null) {
        primaryListener.onHeader(name, value);
      }
      if (secondaryListener != null) {
        secondaryListener.onHeader(name, value);
      } 
    }
    if (!StringUtils.equalsIgnoreCase(name, "Set-Cookie")) {
      if (responseHeaders.containsKey(name.toLowerCase())) {
        value = responseHeaders.get(name.toLowerCase()) + "," + value;
      }
      responseHeaders.put(name.toLowerCase(), value);
    }
  }
  
  /**
   * In redirect mode 1 the redirect is accepted and headers and cookies are cleared, so only the
   * final response's values remain; listeners see the redirect first.
   */
  void onRedirect(String location, boolean[] redirect) {
    if (forwardEvents) {
      if (primaryListener != null) {
        primaryListener.onRedirect(location, redirect);
      }
      if (secondaryListener != null) {
        secondaryListener.onRedirect(location, redirect);
      }
    }
    if (httpClient.getRedirectMode() == 1) {
      redirect[0] = true;
      responseHeaders.clear();
      cookies.clear();
    }
    logRedirect(location, redirect);
  }
  
  void onCookie(String name, String value, String expires, String domain, String path, boolean secure) {
    if (forwardEvents) {
      if (primaryListener != null) {
        primaryListener.onCookie(name, value, expires, domain, path, secure);
      }
      if (secondaryListener != null) {
        secondaryListener.onCookie(name, value, expires, domain, path, secure);
      }
    }
    addCookie(name, value, expires, domain, path, secure);
  }
  
  /**
   * Digest (1) hides the first 401, ntlm (4) and negotiate (5) the first two: with ntlm, counts 1
   * and 2 are hidden and 3 is forwarded. Status fields are stored whether or not listeners are
   * told.
   */
  void onResponseStatus(String version, int statusCode, String statusText) {
    // listeners do not see the 401 responses of the authentication handshake
    if (statusCode == 401) {
      authRetryCount++;
      if (httpClient.getAuthScheme() == 1) {
        if (authRetryCount > 1) {
          forwardEvents = true;
        } else {
          forwardEvents = false;
        }
      } else if (httpClient.getAuthScheme() == 4 || httpClient.getAuthScheme() == 5) {
        if (authRetryCount > 2) {
          forwardEvents = true;
        } else {
          forwardEvents = false;
        }
      } else {
        forwardEvents = true;
      }
    } else {
      forwardEvents = true;
    }
    if (forwardEvents) {
      if (primaryListener != null) {
        primaryListener.onResponseStatus(version, statusCode, statusText);
      }
      if (secondaryListener != null) {
        secondaryListener.onResponseStatus(version, statusCode, statusText);
      }
    }
    this.httpVersion = version;
    this.statusCode = statusCode;
    this.statusText = statusText;
  }
  
  /**
   * The client's argument is passed on to logMessage as its message type, which is 0 for the
   * request side and 1 for the response.
   */
  void onResponseEnd(int bytesTransferred) {
    if (forwardEvents) {
      if (primaryListener != null) {
        primaryListener.onResponseEnd(bytesTransferred);
      }
      if (secondaryListener != null) {
        secondaryListener.onResponseEnd(bytesTransferred);
      }
    }
    logMessage(bytesTransferred);
  }
  
  /**
   * The same argument is passed to finishRequest as its message type.
   */
  void onRequestComplete(int bytesTransferred) {
    if (forwardEvents) {
      if (primaryListener != null) {
        primaryListener.onRequestComplete(bytesTransferred);
      }
      if (secondaryListener != null) {
        secondaryListener.onRequestComplete(bytesTransferred);
      }
    }
    finishRequest(bytesTransferred);
  }
  
  /**
   * The primary listener gets the whole array. For response data the secondary listener gets the
   * client's transferred length, or totalSize when that is 0 and a transport type is set;
   * appendBody then uses the same length.
   */
  void onData(int msgType, long totalSize, int currentSize, byte[] bytes) {
    int length = bytes.length;
    if (forwardEvents) {
      if (primaryListener != null) {
        primaryListener.onData(msgType, totalSize, currentSize, bytes);
      }
      if (secondaryListener != null) {
        if (msgType == 1) {
          length = httpClient.getTransferredLength();
          if (length == 0 && !StringUtils.isNullOrEmpty(settings.getTransportType())) {
            length = (int)totalSize;
          }
        } 
        secondaryListener.onData(msgType, bytes, 0, length);
      } 
    } 
    appendBody(msgType, bytes, 0, length);
  }
  
  void notifyText(String description) {
    if (forwardEvents) {
      if (primaryListener != null) {
        primaryListener.onText(description);
      }
      if (secondaryListener != null) {
        secondaryListener.onText(description);
      }
    } 
  }
  
  /**
   * Without a redirect the certificate check runs and any Throwable it raises is ignored; with one
   * set it is only logged. The bytes, encoding and mime type of the last call are kept.
   */
  void onResponseBytes(byte[] data, String mimeType, String encoding, String location, boolean[] redirect) {
    if (!redirect[0]) {
      try {
        redirect[0] = ResponseCapture.checkCertificate(settings.getSslServerCert(), settings.getLogTarget(), data, redirect[0]);
      } catch (Throwable t) {}
    } else {
      ResponseCapture.logCertificate(settings.getLogTarget(), settings.getSslServerCert(), data, redirect[0]);
    } 
    if (forwardEvents) {
      if (primaryListener != null) {
        primaryListener.onResponseBytes(data, mimeType, encoding, location, redirect);
      }
      if (secondaryListener != null) {
        secondaryListener.onResponseBytes(data, mimeType, encoding, location, redirect);
      }
    } 
    responseBytes = data;
    responseEncoding = encoding;
    responseMimeType = mimeType;
  }
  
  /**
   * Only messages whose auth type is "Kerberos" (any case) are logged, at the level toTraceLevel
   * gives for the priority.
   */
  void logKerberos(int priority, String message, String authType) {
    if (!StringUtils.isNullOrEmpty(settings.getLogTarget()) && authType != null && authType.equalsIgnoreCase("Kerberos")) {
      if (!StringUtils.isNullOrEmpty(queryId)) {
        TraceLogger.get(settings.getLogTarget()).logFormat(toTraceLevel(priority), "[{0}|Q-Id]\t[{2}|{3}]{1}", new String[]{queryId, message, "HTTP", "Krbros"}, "HTTP", "Krbros");
      } else {
        TraceLogger.get(settings.getLogTarget()).log(toTraceLevel(priority), message, "HTTP", "Krbros");
      } 
    } 
  }
  
  static  {
    // Request ids start at 0, and the lock object is shared by all instances.
    BOUNDARY_BYTES = new byte[] { 45, 45, 35, 35, 35, 35, 67, 68, 97, 116, 97, 46, 73, 72, 116, 116, 112, 83, 101, 114, 118, 105, 99, 101, 46, 66, 111, 117, 110, 100, 97, 114, 121, 46, 67, 68, 97, 116, 97, 46, 73, 72, 116, 116, 112, 83, 101, 114, 118, 105, 99, 101, 35, 35, 35, 35 };
    
    requestSequence = 0;
    sequenceLock = new Object();
  }
  
  /**
   * A value is either a String or a byte array; byte arrays are base64-encoded in both form
   * encodings.
   */
  class FormPart {
    public String name;
    public Object value;
    
    public FormPart(String aName, Object aValue) {
      name = aName;
      value = aValue;
    }
  }
  
  /**
   * Holds up to 8192 bytes of body for the trace log. textMode 0 prints text and 1 prints hex, and
   * prefix starts every flushed entry.
   */
  class LogBuffer {
    public static final int REQUEST = 0;
    public static final int RESPONSE = 1;
    public int length = 0;
    public byte[] prefix = null;
    public byte[] buffer = new byte[8192];
    public int textMode = REQUEST;
    
    public void flush(int level, String target) {
      StringBuilder builder = new StringBuilder();
      builder.append(StringUtils.toText(prefix));
      if (textMode == RESPONSE) {
        builder.append(formatHex(buffer, 0, length));
      } else {
        builder.append(StringUtils.bytesToString(buffer, 0, length));
      }
      TraceLogger.get(target).log(level, builder.toString(), "HTTP", "Messag");
    }
    
    public void flushRange(int level, String target, byte[] buffer, int offset, int length) {
      StringBuilder builder = new StringBuilder();
      builder.append(StringUtils.toText(prefix));
      if (textMode == RESPONSE) {
        builder.append(formatHex(buffer, offset, length));
      } else {
        builder.append(StringUtils.bytesToString(buffer, offset, length));
      }
      TraceLogger.get(target).log(level, builder.toString(), "HTTP", "Messag");
    }
    
    /**
     * Always prints text, even in hex mode; appendLogRange uses it for data that was not forced
     * into the buffer.
     */
    public void flushRawRange(int level, String target, byte[] buffer, int offset, int length) {
      StringBuilder builder = new StringBuilder();
      builder.append(StringUtils.toText(prefix));
      builder.append(StringUtils.bytesToString(buffer, offset, length));
      TraceLogger.get(target).log(level, builder.toString(), "HTTP", "Messag");
    }
    
    /**
     * Writes each byte as two uppercase hex digits and a space, 16 per line after a leading CRLF;
     * the byte -1 prints as "FF".
     */
    private String formatHex(byte[] buffer, int offset, int length) {
      StringBuilder builder = new StringBuilder("\r\n");
      int count = 0;
      for (int i = offset; i < length; i++) {
        if (count >= 16) {
          builder.append("\r\n");
          count = 0;
        } 
        builder.append(String.format("%02X", new Object[]{Byte.valueOf(buffer[i])}))
                .append(" ");
        count++;
      } 
      return builder.toString();
    }
  }
}
