/*
 * Runs an OAuth 2.0 authorization through HTTP requests and keeps every value in shared state.
 * Settings and endpoints must be set before buildAuthorizationUrl, which checks scope and
 * endpoint, fills in state, builds the URL, and then may call send and exchangeCode. Each step
 * writes its answers into params, where getCode and getAccessToken read them. send builds a new
 * HttpConnection per request, consumes the queued headers and records any redirect target in
 * lastLocation for the caller that sent it. BodyCollector forwards transfer events to the
 * overridable on* methods, which do nothing here except onIntMessage's logging.
 */
package RentaLor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An OAuth 2.0 client. buildAuthorizationUrl makes the authorization request URL from the
 * endpoint, client id, redirect URI, scope and request parameters; unless a code is already set
 * it asks the authorization endpoint, and when the provider answers at once with a redirect (a
 * provider that needs no browser) it takes the code or tokens from it; then it exchanges the code
 * at the token endpoint. Request and response parameters share one map. setMethod sends a
 * request (1 GET, 2 POST of the form parameters) through HttpConnection; the body is then in
 * getResponseBody. Settings go through config("Name=value"): ClientId, ClientSecret,
 * RedirectURI, Scope, LogFile, and any request parameter by name.
 */
public class OidcBaseClient {
  /**
   * Only these names are copied into the authorization URL, in this order and only when non-empty;
   * other params stay in the map unsent.
   */
  private static final String[] REQUEST_PARAMETERS = {"state", "nonce", "display", "prompt", "id_token_hint", "login_hint", "claims",
      "max_age", "ui_locales", "acr_values", "response_mode"};
  /**
   * Holds request values from config and setParam and also the response values parsed from a
   * redirect or from token JSON, so a later value overwrites one of the same name, such as a state
   * returned in the redirect.
   */
  private final Map<String, String> params = new LinkedHashMap<>();
  /**
   * Emptied by every send, so a header applies only to the next request.
   */
  private final List<String> headers = new ArrayList<>();
  private boolean requireOpenId;
  private String scope = "";
  private String responseType = "code";
  /**
   * 0 reads the redirect's query and exchanges the code; 1 reads the fragment and exchanges
   * nothing.
   */
  private int grantType;
  private boolean idTokenRequired;
  private String authorizationEndpoint = "";
  private String tokenEndpoint = "";
  private String clientId = "";
  private String clientSecret = "";
  private String redirectUri = "";
  private String requestUrl = "";
  private byte[] responseBody = new byte[0];
  /**
   * Null until LogFile is set, and reset leaves it as is.
   */
  private String logTarget;

  public OidcBaseClient(Object holder, Object provider) {
  }

  public void setRequireOpenId(boolean require) {
    this.requireOpenId = require;
  }

  /** Adds a scope value once. */
  public void addScope(String value) {
    // Padding with spaces makes this a whole-word match: with scope "openid profile", adding "pro"
    // gives "openid profile pro", while adding "profile" changes nothing.
    if (!(" " + scope + " ").contains(" " + value + " ")) {
      scope = (scope.isEmpty() ? "" : scope + " ") + value;
    }
  }

  public String getScope() {
    return scope;
  }

  public void setResponseType(String responseType) {
    this.responseType = responseType;
  }

  public int getGrantType() {
    return grantType;
  }

  /** 0 authorization code, 1 implicit. */
  public void setGrantType(int grantType) {
    this.grantType = grantType;
  }

  /** Whether this flow must give an access token. */
  public void setIdTokenRequired(boolean required) {
    this.idTokenRequired = required;
  }

  public String getAuthorizationEndpoint() {
    return authorizationEndpoint;
  }

  public void setAuthorizationEndpoint(String endpoint) {
    this.authorizationEndpoint = endpoint;
  }

  public String getTokenEndpoint() {
    return tokenEndpoint;
  }

  public void setTokenEndpoint(String endpoint) {
    this.tokenEndpoint = endpoint;
  }

  public String getClientId() {
    return clientId;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public void setClientSecret(String clientSecret) {
    this.clientSecret = clientSecret;
  }

  public String getRedirectUri() {
    return redirectUri;
  }

  public void setRedirectUri(String redirectUri) {
    this.redirectUri = redirectUri;
  }

  public String getCode() {
    // An absent or empty code reads as "", which buildAuthorizationUrl treats as no code.
    return StringUtils.defaultIfEmpty(getParam("code"), "");
  }

  public void setCode(String code) {
    setParam("code", code);
  }

  public String getAccessToken() {
    return StringUtils.defaultIfEmpty(getParam("access_token"), "");
  }

  public void setParam(String name, String value) {
    params.put(name, value);
  }

  public String getParam(String name) {
    return params.get(name);
  }

  public void removeParam(String name) {
    params.remove(name);
  }

  /** Adds a "Name: value" header line to the next request. */
  public void addHeader(String header) {
    headers.add(header);
  }

  public void setRequestUrl(String url) {
    this.requestUrl = url;
  }

  public byte[] getResponseBody() {
    return responseBody;
  }

  /** Sends the request: 1 GET, 2 POST of the form parameters given. */
  public void setMethod(int method) {
    // Any value but 2 sends a GET; redirects are followed, no form fields are added, and the
    // previous body is replaced.
    responseBody = send(method == 2 ? "post" : "get", requestUrl, null, true);
  }

  public String config(String setting) {
    return resolveParameter(new RequestParameter(setting));
  }

  protected String resolveParameter(RequestParameter p) throws EapException {
    String name = p.getName();
    // These five names map to fields; any other name is read or written as an entry in params.
    if (p.hasName("ClientId") || p.hasName("ClientSecret") || p.hasName("RedirectURI") || p.hasName("Scope") || p.hasName("LogFile")) {
      if (p.isQuery()) {
        // A query for ClientSecret falls through to "", so the secret cannot be read back.
        return p.hasName("ClientId") ? clientId : p.hasName("RedirectURI") ? redirectUri : p.hasName("Scope") ? scope
            : p.hasName("LogFile") ? StringUtils.defaultIfEmpty(logTarget, "") : "";
      }
      if (p.hasName("ClientId")) {
        clientId = p.getValue();
      } else if (p.hasName("ClientSecret")) {
        clientSecret = p.getValue();
      } else if (p.hasName("RedirectURI")) {
        redirectUri = p.getValue();
      } else if (p.hasName("Scope")) {
        scope = p.getValue();
      } else {
        logTarget = p.getValue();
      }
      return "";
    }
    // An unset parameter reads as "", not null.
    if (p.isQuery()) {
      return StringUtils.defaultIfEmpty(getParam(name), "");
    }
    // A value stored here reaches the authorization URL only if its name is in REQUEST_PARAMETERS.
    setParam(name, p.getValue());
    return "";
  }

  /**
   * clientId, clientSecret, redirectUri, logTarget, idTokenRequired and lastLocation survive a
   * reset.
   */
  public void reset() {
    params.clear();
    headers.clear();
    scope = "";
    requireOpenId = false;
    responseType = "code";
    grantType = 0;
    authorizationEndpoint = "";
    tokenEndpoint = "";
    requestUrl = "";
    responseBody = new byte[0];
  }

  private static String encode(String s) {
    // Form encoding turns spaces into '+', so scope "openid email" is sent as "openid+email".
    return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
  }

  /** Builds the authorization URL and completes as much of the flow as the provider allows. */
  public String buildAuthorizationUrl() {
    if (requireOpenId && !(" " + scope + " ").contains(" openid ")) {
      throw new EapException(202, "scope must contain the 'openid' scope value");
    }
    if (StringUtils.isNullOrEmpty(authorizationEndpoint)) {
      throw new EapException(202, "The AuthorizationEndpoint property must be set before calling this method.");
    }
    // A fresh random state is made only when none is set, and it stays in params where getParam
    // can read it.
    if (StringUtils.isNullOrEmpty(getParam("state"))) {
      setParam("state", EapUtil.encodeBase64(CryptoUtil.randomBytes(16)));
    }
    // An endpoint that already has a query gets '&', so ".../authorize?tenant=x" continues as
    // "&response_type=...".
    StringBuilder url = new StringBuilder(authorizationEndpoint).append(authorizationEndpoint.contains("?") ? "&" : "?");
    url.append("response_type=").append(encode(responseType)).append("&client_id=").append(encode(clientId));
    if (!redirectUri.isEmpty()) {
      url.append("&redirect_uri=").append(encode(redirectUri));
    }
    url.append("&scope=").append(encode(scope));
    for (String name : REQUEST_PARAMETERS) {
      if (!StringUtils.isNullOrEmpty(getParam(name))) {
        url.append('&').append(name).append('=').append(encode(getParam(name)));
      }
    }
    String location = null;
    // A code already in params skips the request to the provider and goes straight to the
    // exchange.
    if (getCode().isEmpty()) {
      // Redirects are not followed, so a 3xx answer leaves its Location in lastLocation instead of
      // loading that page.
      send("get", url.toString(), null, false);
      location = lastLocation;
    }
    if (location != null) {
      URI uri = URI.create(location);
      // The implicit grant returns its values in the fragment; the code grant returns them in the
      // query.
      String answer = grantType == 1 ? uri.getRawFragment() : uri.getRawQuery();
      List<String> names = new ArrayList<>();
      List<String> values = new ArrayList<>();
      // Pairs with no '=' or with an empty name are dropped: "code=abc&x" yields only code.
      for (String pair : StringUtils.defaultIfEmpty(answer, "").split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0) {
          String name = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
          String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
          names.add(name);
          values.add(value);
          setParam(name, value);
        }
      }
      // The response is relayed before the error check, so listeners also see failed answers.
      relayAuthResponse(getParam("code"), getParam("error"), names.toArray(new String[0]), values.toArray(new String[0]));
      if (!StringUtils.isNullOrEmpty(getParam("error"))) {
        throw new EapException(202, "The authorization failed: " + getParam("error") + " "
            + StringUtils.defaultIfEmpty(getParam("error_description"), ""));
      }
    }
    // Exchange needs grant 0, a code from setCode or the redirect, and a token endpoint; otherwise
    // the URL is left for a browser.
    if (grantType == 0 && !getCode().isEmpty() && !tokenEndpoint.isEmpty()) {
      exchangeCode();
    }
    // Applies only after a redirect was parsed; without one the caller still has the URL to use.
    if (idTokenRequired && grantType == 1 && getAccessToken().isEmpty() && location != null) {
      throw new EapException(202, "The provider's answer holds no access token.");
    }
    return url.toString();
  }

  private void exchangeCode() {
    Map<String, String> form = new LinkedHashMap<>();
    form.put("grant_type", "authorization_code");
    form.put("code", getCode());
    // redirect_uri is sent even when empty, while client_secret is added only when set.
    form.put("redirect_uri", redirectUri);
    form.put("client_id", clientId);
    if (!clientSecret.isEmpty()) {
      form.put("client_secret", clientSecret);
    }
    byte[] body = send("post", tokenEndpoint, form, true);
    try {
      JsonNode answer = new ObjectMapper().readTree(body);
      List<String> names = new ArrayList<>();
      List<String> values = new ArrayList<>();
      Iterator<Map.Entry<String, JsonNode>> fields = answer.fields();
      while (fields.hasNext()) {
        Map.Entry<String, JsonNode> f = fields.next();
        // Scalars are stored as text and objects or arrays as their JSON, so "expires_in":3600
        // becomes "3600".
        String value = f.getValue().isValueNode() ? f.getValue().asText() : f.getValue().toString();
        names.add(f.getKey());
        values.add(value);
        setParam(f.getKey(), value);
      }
      onStringArrays(names.toArray(new String[0]), values.toArray(new String[0]));
    } catch (java.io.IOException e) {
      throw new EapException(202, "The token endpoint did not answer with JSON.");
    }
  }

  /**
   * Written by each send and read by buildAuthorizationUrl right after its own request.
   */
  private String lastLocation;

  /** Sends a request through HttpConnection and gives the response body; HTTP errors become EapException. */
  private byte[] send(String method, String url, Map<String, String> form, boolean followRedirects) {
    ConnectionProperties properties = new ConnectionProperties();
    properties.setValue("url", url);
    properties.setValue("followredirects", String.valueOf(followRedirects));
    properties.setValue("logfile", logTarget);
    for (String header : headers) {
      // Each line splits at its first colon: "Accept: application/json" gives name "Accept" and
      // value "application/json"; lines with no name part are skipped.
      int colon = header.indexOf(':');
      if (colon > 0) {
        properties.addValue("header:name", header.substring(0, colon).trim());
        properties.addValue("header:value", header.substring(colon + 1).trim());
      }
    }
    // Cleared before the request runs, so queued headers are gone even if it fails.
    headers.clear();
    HttpConnection connection = new HttpConnection(new HttpRequest(properties), false);
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    connection.setPrimaryListener(new BodyCollector(body));
    try {
      if (form != null) {
        for (Map.Entry<String, String> field : form.entrySet()) {
          connection.addFormField(field.getKey(), field.getValue());
        }
      }
      connection.executeMethod(method);
    } catch (ConnectionException e) {
      // The error body, if any was received, is appended to the message for the caller.
      String message = body.size() > 0 ? e.getMessage() + " " + body.toString(StandardCharsets.UTF_8) : e.getMessage();
      // A status of 400 or more becomes the exception code; any other failure uses 202.
      throw new EapException(connection.getStatusCode() >= 400 ? connection.getStatusCode() : 202, message);
    }
    Object location = connection.getResponseHeaders().get("location");
    // Only a 3xx status with a string Location sets this; otherwise it is null, so an older
    // redirect is never reused.
    lastLocation = connection.getStatusCode() / 100 == 3 && location instanceof String ? (String) location : null;
    return body.toByteArray();
  }

  /** Passes the response body on and reports the transfer through the client's events. */
  private class BodyCollector extends ResponseReader.BodyListener {
    private final ByteArrayOutputStream body;

    BodyCollector(ByteArrayOutputStream body) {
      this.body = body;
    }

    public void onData(int direction, long total, int current, byte[] data) {
      // Only response data (direction 1) is kept, while request data is still reported through
      // onBinaryData.
      if (direction == 1) {
        body.write(data, 0, data.length);
      }
      onBinaryData(direction, total, current, data);
    }

    /**
     * The HTTP version is dropped; only the code and text are passed on.
     */
    public void onResponseStatus(String version, int code, String text) {
      onStatusMessage(code, text);
    }

    public void onHeader(String name, String value) {
      onNamedValue(name, value);
    }

    /**
     * Failures reach onIntMessage, where they may be logged.
     */
    public void onFailure(int code, String description) {
      OidcBaseClient.this.onIntMessage(code, description);
    }

    public void onRequestComplete(int direction) {
      OidcBaseClient.this.onStatus(direction);
    }
  }

  /** The authorization response: its code or error, and all its parameters. */
  public void relayAuthResponse(String code, String error, String[] args, String[] vals) {
  }

  /** The names and values of the token endpoint's answer. */
  public void onStringArrays(String[] names, String[] values) {
  }

  public void onCodeMessage(int code, String message) {
  }

  public void onNamedIntMessage(String name, int code, String message, String info) {
  }

  public void onNamedFlags(String name, boolean[] options) {
  }

  /** A failure message; written to the LogFile when one is set. */
  public void onIntMessage(int code, String message) {
    // Nothing is written unless a LogFile has been set.
    if (!StringUtils.isNullOrEmpty(logTarget)) {
      TraceLogger.get(logTarget).log(2, "[OIDC] " + code + ": " + message, "OIDC", "Msg");
    }
  }

  /** A response header. */
  public void onNamedValue(String name, String value) {
  }

  public void onRequestParams(String name, String alias, String query, String prompt, String def, boolean encrypt) {
  }

  /** The end of a transfer in the direction (0 request, 1 response). */
  public void onStatus(int direction) {
  }

  /**
   * Receives each chunk in both directions, as passed on by BodyCollector.
   */
  public void onBinaryData(int direction, long length, int packetNum, byte[] data) {
  }

  public void onCode(int code) {
  }

  /** The response's status. */
  public void onStatusMessage(int code, String message) {
  }

  public void onNamedCodeMessage(String name, int code, String message) {
  }

  public void onCodeDetail(int code, String message, String detail) {
  }
}
