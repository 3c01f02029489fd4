/*
 * Stand-in for the HR suite's OData v2 service (a server that cannot be had here), JDK only.
 * It serves, under /odata/v2/, the entities of a small data file (stubs/odata-data.txt) and
 * changes them in memory:
 *  - the service document and $metadata (entity types with keys, entity sets with
 *    sap:creatable/updatable/upsertable, a navigation property "manager" and the function
 *    import GetUserCount);
 *  - entity-set queries with $filter (eq ne gt ge lt le, and, or, not, parentheses), $select,
 *    $orderby, $top, $skip, $inlinecount=allpages and /$count;
 *  - single entities with ETags; POST (JSON or Atom body), MERGE (also as POST with
 *    X-HTTP-Method), PATCH, PUT and DELETE honouring If-Match;
 *  - $batch (multipart/mixed, with change sets), $links/manager (read, set, remove) and
 *    GetUserCount?status='...'&minAge=n;
 *  - JSON ("d" format) when the Accept header asks for JSON, else Atom; OData error bodies.
 * It takes Basic authentication as user@CompanyId (jo@acme / pw unless given) or a bearer token
 * (demo-token unless given, or one its OAuth endpoints issued), and answers 401 otherwise.
 *
 * It also stands in for the suite's OAuth endpoints, for the client demo-client:
 *  - POST /oauth/idp (client_id, user_id, token_url, private_key) answers a SAML assertion;
 *  - POST /oauth/token (company_id, client_id, grant_type saml2-bearer, assertion) answers
 *    {"access_token", "token_type", "expires_in"} for an assertion it issued;
 *  - POST /learning/oauth-api/rest/v1/token with Basic demo-client:demo-secret and the JSON body
 *    {"grant_type":"client_credentials","scope":{...}} answers {"access_token", "expiresIn"}.
 * A wrong client or assertion gets 401 with {"error":"invalid_client","error_description":...}.
 *
 * Start: java stubs/ODataService.java [port] [user@company:password] [token] [data file]
 *        (port 0 picks a free one; the service URL is printed)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ODataService {
  static final String NS = "SFOData";
  static final String CLIENT_ID = "demo-client";
  static final String CLIENT_SECRET = "demo-secret";
  /** Assertions and tokens the OAuth endpoints issued. */
  static final java.util.Set<String> assertions = java.util.concurrent.ConcurrentHashMap.newKeySet();
  static final java.util.Set<String> tokens = java.util.concurrent.ConcurrentHashMap.newKeySet();
  static String root;
  static String basic;
  static String token;
  /** Entity set -> column -> Edm type, in order; the first column is the key. */
  static final Map<String, Map<String, String>> types = new LinkedHashMap<>();
  /** Entity set -> key -> entity. */
  static final Map<String, Map<String, Map<String, String>>> data = new LinkedHashMap<>();

  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    basic = Base64.getEncoder().encodeToString((args.length > 1 ? args[1] : "jo@acme:pw").getBytes(StandardCharsets.UTF_8));
    token = args.length > 2 ? args[2] : "demo-token";
    load(Path.of(args.length > 3 ? args[3] : "stubs/odata-data.txt"));
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    root = "http://127.0.0.1:" + server.getAddress().getPort() + "/odata/v2/";
    server.createContext("/odata/v2", ex -> {
      try {
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        // Issued tokens stay accepted until the process ends, even though the token answers state
        // a lifetime in expires_in or expiresIn. Tokens from the real OAuth endpoints stop working
        // once that lifetime runs out.
        if (!auth.equals("Basic " + basic) && !auth.equalsIgnoreCase("Bearer " + token)
            && !(auth.startsWith("Bearer ") && tokens.contains(auth.substring(7)))) {
          ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"odata\"");
          error(ex, 401, "Unauthorized", "401 Unauthorized: the credentials are not valid.");
          return;
        }
        String method = ex.getRequestMethod();
        String tunnel = ex.getRequestHeaders().getFirst("X-HTTP-Method");
        if (method.equals("POST") && tunnel != null) {
          method = tunnel.toUpperCase();
        }
        String path = ex.getRequestURI().getRawPath().substring("/odata/v2".length()).replaceAll("^/", "");
        byte[] body = ex.getRequestBody().readAllBytes();
        Answer a = handle(method, URLDecoder.decode(path, StandardCharsets.UTF_8), ex.getRequestURI().getRawQuery(),
            wantsJson(ex.getRequestHeaders().getFirst("Accept")), ex.getRequestHeaders().getFirst("Content-Type"),
            ex.getRequestHeaders().getFirst("If-Match"), new String(body, StandardCharsets.UTF_8));
        send(ex, a);
      } catch (Exception e) {
        error(ex, 500, "ServerError", String.valueOf(e));
      }
    });
    server.createContext("/oauth/idp", ex -> {
      Map<String, String> f = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      // The private key is only checked for being non-empty, and the assertion is unsigned Base64
      // text. The real IdP endpoint signs the SAML assertion with that key; here any client that
      // sends some key passes.
      if (!CLIENT_ID.equals(f.get("client_id")) || f.get("user_id") == null || f.get("private_key") == null || f.get("private_key").isEmpty()) {
        send(ex, refusal("The client " + f.get("client_id") + " is not registered or the key is missing."));
        return;
      }
      String assertion = Base64.getEncoder().encodeToString(("<saml2:Assertion><Subject>" + f.get("user_id") + "</Subject><Issued>"
          + System.nanoTime() + "</Issued></saml2:Assertion>").getBytes(StandardCharsets.UTF_8));
      assertions.add(assertion);
      send(ex, new Answer(200, "text/plain", assertion));
    });
    server.createContext("/oauth/token", ex -> {
      Map<String, String> f = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      if (!CLIENT_ID.equals(f.get("client_id")) || !"urn:ietf:params:oauth:grant-type:saml2-bearer".equals(f.get("grant_type"))
          || !assertions.remove(String.valueOf(f.get("assertion"))) || f.get("company_id") == null) {
        send(ex, refusal("The client, grant or assertion is not valid."));
        return;
      }
      String issued = "sf-" + java.util.UUID.randomUUID();
      tokens.add(issued);
      send(ex, new Answer(200, "application/json", "{\"access_token\":" + q(issued) + ",\"token_type\":\"Bearer\",\"expires_in\":86400}"));
    });
    server.createContext("/learning/oauth-api/rest/v1/token", ex -> {
      String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
      String expected = Base64.getEncoder().encodeToString((CLIENT_ID + ":" + CLIENT_SECRET).getBytes(StandardCharsets.UTF_8));
      String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      if (!auth.endsWith(" " + expected) || !body.contains("\"client_credentials\"")) {
        send(ex, refusal("The client credentials are not valid."));
        return;
      }
      String issued = "lms-" + java.util.UUID.randomUUID();
      tokens.add(issued);
      send(ex, new Answer(200, "application/json", "{\"access_token\":" + q(issued) + ",\"expiresIn\":1799}"));
    });
    server.start();
    System.out.println("OData stand-in listening on " + root);
  }

  static void load(Path file) throws IOException {
    String set = null;
    List<String> columns = null;
    for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
      if (line.isBlank() || line.startsWith("#")) {
        continue;
      }
      if (line.startsWith("[")) {
        set = line.substring(1, line.length() - 1);
        columns = null;
        data.put(set, new LinkedHashMap<>());
      } else if (columns == null) {
        columns = new ArrayList<>();
        Map<String, String> t = new LinkedHashMap<>();
        for (String c : line.split(",")) {
          String[] nameType = c.split(":");
          columns.add(nameType[0]);
          t.put(nameType[0], "Edm." + (nameType.length > 1 ? nameType[1] : "String"));
        }
        types.put(set, t);
      } else {
        String[] values = line.split(",", -1);
        Map<String, String> e = new LinkedHashMap<>();
        for (int i = 0; i < columns.size(); i++) {
          e.put(columns.get(i), i < values.length && !values[i].isEmpty() ? values[i] : null);
        }
        data.get(set).put(e.get(columns.get(0)), e);
      }
    }
  }

  /**
   * Only the Accept header selects JSON here. The $format=json query option, which OData v2
   * services also honour, is ignored and gets Atom.
   */
  static boolean wantsJson(String accept) {
    return accept != null && accept.contains("json");
  }

  /** One answer: status, content type, body and extra headers. */
  static class Answer {
    int status;
    String type;
    String body;
    Map<String, String> headers = new LinkedHashMap<>();

    Answer(int status, String type, String body) {
      this.status = status;
      this.type = type;
      this.body = body;
    }
  }

  static Answer refusal(String message) {
    return new Answer(401, "application/json", "{\"error\":\"invalid_client\",\"error_description\":" + q(message) + "}");
  }

  static void send(HttpExchange ex, Answer a) throws IOException {
    a.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
    a.headers.putIfAbsent("DataServiceVersion", "2.0");
    byte[] bytes = a.body == null ? new byte[0] : a.body.getBytes(StandardCharsets.UTF_8);
    if (a.type != null) {
      ex.getResponseHeaders().add("Content-Type", a.type);
    }
    ex.sendResponseHeaders(a.status, bytes.length == 0 ? -1 : bytes.length);
    if (bytes.length > 0) {
      ex.getResponseBody().write(bytes);
    }
    ex.close();
  }

  static Answer errorAnswer(int status, String code, String message, boolean json) {
    return json ? new Answer(status, "application/json", "{\"error\":{\"code\":" + q(code) + ",\"message\":{\"lang\":\"en-US\",\"value\":" + q(message) + "}}}")
        : new Answer(status, "application/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><error xmlns=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\"><code>"
            + x(code) + "</code><message xml:lang=\"en-US\">" + x(message) + "</message></error>");
  }

  static void error(HttpExchange ex, int status, String code, String message) throws IOException {
    send(ex, errorAnswer(status, code, message, true));
  }

  static String q(String s) {
    if (s == null) {
      return "null";
    }
    StringBuilder sb = new StringBuilder("\"");
    for (char c : s.toCharArray()) {
      sb.append(c == '"' ? "\\\"" : c == '\\' ? "\\\\" : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
    }
    return sb.append('"').toString();
  }

  static String x(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  static Map<String, String> query(String raw) {
    Map<String, String> values = new LinkedHashMap<>();
    for (String pair : (raw == null ? "" : raw).split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return values;
  }

  static Answer handle(String method, String path, String rawQuery, boolean json, String contentType, String ifMatch, String body)
      throws Exception {
    Map<String, String> qs = query(rawQuery);
    // Keys must be one quoted string, as in User('x'). Unquoted or composite keys such as
    // (a='x',b='y'), which OData v2 allows, fail to match and get 404 here.
    Matcher m = Pattern.compile("^(\\w+)(?:\\('([^']*)'\\))?(?:/(\\$count|\\$links/\\w+|\\w+))?$").matcher(path);
    if (path.isEmpty()) {
      return serviceDocument(json);
    } else if (path.equals("$metadata")) {
      return new Answer(200, "application/xml", metadata());
    } else if (path.equals("$batch")) {
      return batch(contentType, body);
    } else if (path.equals("GetUserCount")) {
      String status = qs.getOrDefault("status", "").replaceAll("^'|'$", "");
      int minAge = Integer.parseInt(qs.getOrDefault("minAge", "0"));
      long n = data.get("User").values().stream().filter(e -> status.isEmpty() || status.equals(e.get("status")))
          .filter(e -> Integer.parseInt(e.get("age")) >= minAge).count();
      return json ? new Answer(200, "application/json", "{\"d\":{\"GetUserCount\":" + n + "}}")
          : new Answer(200, "application/xml", "<d:GetUserCount xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\">" + n + "</d:GetUserCount>");
    } else if (!m.matches() || !data.containsKey(m.group(1))) {
      return errorAnswer(404, "NotFound", "Resource not found for the segment '" + path + "'.", json);
    }
    String set = m.group(1);
    String key = m.group(2);
    String tail = m.group(3);
    Map<String, Map<String, String>> entities = data.get(set);
    if (key == null) {
      if (method.equals("POST")) {
        Map<String, String> e = new LinkedHashMap<>();
        types.get(set).keySet().forEach(c -> e.put(c, null));
        e.putAll(parseBody(contentType, body));
        String id = e.get(types.get(set).keySet().iterator().next());
        if (id == null || entities.containsKey(id)) {
          return errorAnswer(400, "BadRequest", "The key is missing or already used.", json);
        }
        entities.put(id, e);
        Answer a = new Answer(201, json ? "application/json" : "application/atom+xml",
            json ? "{\"d\":" + entityJson(set, e) + "}" : "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + entityAtom(set, e, true));
        a.headers.put("ETag", etag(e));
        a.headers.put("Location", uri(set, id));
        return a;
      }
      List<Map<String, String>> rows = new ArrayList<>(entities.values());
      if (qs.containsKey("$filter")) {
        Filter f = new Filter(qs.get("$filter"));
        rows.removeIf(e -> !f.matches(e));
      }
      if ("$count".equals(tail)) {
        return new Answer(200, "text/plain", String.valueOf(rows.size()));
      }
      int total = rows.size();
      if (qs.containsKey("$orderby")) {
        // Only the first property and a bare desc are read. In 'age desc, name' the token 'desc,'
        // is not desc, so the rows sort ascending by age. OData v2 sorts by every listed property
        // with its own direction.
        String[] order = qs.get("$orderby").trim().split("\\s+");
        Comparator<Map<String, String>> c = Comparator.comparing(e -> sortKey(set, order[0], e.get(order[0])));
        rows.sort(order.length > 1 && order[1].equals("desc") ? c.reversed() : c);
      }
      // A non-numeric $skip or $top throws NumberFormatException, which the handler answers with
      // 500. An OData v2 service answers a malformed query option with 400.
      int skip = Integer.parseInt(qs.getOrDefault("$skip", "0"));
      int top = Integer.parseInt(qs.getOrDefault("$top", String.valueOf(Integer.MAX_VALUE)));
      rows = rows.subList(Math.min(skip, rows.size()), (int) Math.min(rows.size(), (long) skip + top));
      String select = qs.get("$select");
      Integer count = "allpages".equals(qs.get("$inlinecount")) ? total : null;
      return json ? new Answer(200, "application/json", feedJson(set, rows, select, count))
          : new Answer(200, "application/atom+xml", feedAtom(set, rows, select, count));
    }
    Map<String, String> e = entities.get(key);
    if (e == null) {
      return errorAnswer(404, "NotFound", "The entity " + set + "('" + key + "') does not exist.", json);
    }
    if (tail != null && tail.startsWith("$links/")) {
      return links(method, set, e, contentType, body);
    } else if (tail != null) {
      return errorAnswer(404, "NotFound", "Resource not found for the segment '" + tail + "'.", json);
    }
    if (!method.equals("GET") && ifMatch != null && !ifMatch.equals("*") && !ifMatch.equals(etag(e))) {
      return errorAnswer(412, "PreconditionFailed", "The ETag does not match.", json);
    }
    switch (method) {
      case "GET": {
        Answer a = json ? new Answer(200, "application/json", "{\"d\":" + entityJson(set, e) + "}")
            : new Answer(200, "application/atom+xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + entityAtom(set, e, true));
        a.headers.put("ETag", etag(e));
        return a;
      }
      case "MERGE":
      case "PATCH":
        e.putAll(parseBody(contentType, body));
        return new Answer(204, null, null);
      case "PUT": {
        Map<String, String> given = parseBody(contentType, body);
        for (String c : types.get(set).keySet()) {
          if (!c.equals(types.get(set).keySet().iterator().next())) {
            e.put(c, given.get(c));
          }
        }
        return new Answer(204, null, null);
      }
      case "DELETE":
        entities.remove(key);
        return new Answer(204, null, null);
      default:
        return errorAnswer(405, "MethodNotAllowed", "The method " + method + " is not allowed here.", json);
    }
  }

  static String sortKey(String set, String column, String value) {
    if (value == null) {
      return "";
    }
    return types.get(set).getOrDefault(column, "").equals("Edm.Int32") ? String.format("%012d", Long.parseLong(value)) : value;
  }

  static String uri(String set, String key) {
    return root + set + "('" + key + "')";
  }

  static String etag(Map<String, String> e) {
    return "W/\"" + Integer.toHexString(e.hashCode()) + "\"";
  }

  static String value(String set, String column, String v) {
    return v == null ? "null" : types.get(set).getOrDefault(column, "").equals("Edm.Int32") ? v : q(v);
  }

  static String entityJson(String set, Map<String, String> e) {
    String key = e.get(types.get(set).keySet().iterator().next());
    return entityJson(set, e, null, key);
  }

  static String entityJson(String set, Map<String, String> e, String select, String key) {
    StringBuilder sb = new StringBuilder("{\"__metadata\":{\"uri\":" + q(uri(set, key)) + ",\"type\":" + q(NS + "." + set) + ",\"etag\":" + q(etag(e)) + "}");
    for (Map.Entry<String, String> c : e.entrySet()) {
      if (select == null || ("," + select.replace(" ", "") + ",").contains("," + c.getKey() + ",")) {
        sb.append(',').append(q(c.getKey())).append(':').append(value(set, c.getKey(), c.getValue()));
      }
    }
    if (set.equals("User") && select == null) {
      sb.append(",\"manager\":{\"__deferred\":{\"uri\":" + q(uri(set, key) + "/manager") + "}}");
    }
    return sb.append('}').toString();
  }

  static String feedJson(String set, List<Map<String, String>> rows, String select, Integer count) {
    StringBuilder sb = new StringBuilder("{\"d\":{");
    if (count != null) {
      sb.append("\"__count\":").append(q(String.valueOf(count))).append(',');
    }
    sb.append("\"results\":[");
    for (int i = 0; i < rows.size(); i++) {
      sb.append(i > 0 ? "," : "").append(entityJson(set, rows.get(i), select, rows.get(i).get(types.get(set).keySet().iterator().next())));
    }
    return sb.append("]}}").toString();
  }

  static String entityAtom(String set, Map<String, String> e, boolean namespaces) {
    String key = e.get(types.get(set).keySet().iterator().next());
    return entityAtom(set, e, null, key, namespaces);
  }

  static String entityAtom(String set, Map<String, String> e, String select, String key, boolean namespaces) {
    StringBuilder sb = new StringBuilder("<entry");
    if (namespaces) {
      sb.append(" xmlns=\"http://www.w3.org/2005/Atom\" xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\" xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\"");
    }
    sb.append(" m:etag=\"").append(x(etag(e))).append("\"><id>").append(x(uri(set, key))).append("</id><title type=\"text\"/>");
    sb.append("<category term=\"").append(NS).append('.').append(set).append("\" scheme=\"http://schemas.microsoft.com/ado/2007/08/dataservices/scheme\"/>");
    sb.append("<content type=\"application/xml\"><m:properties>");
    for (Map.Entry<String, String> c : e.entrySet()) {
      if (select == null || ("," + select.replace(" ", "") + ",").contains("," + c.getKey() + ",")) {
        String type = types.get(set).get(c.getKey());
        sb.append("<d:").append(c.getKey()).append(type.equals("Edm.String") ? "" : " m:type=\"" + type + "\"");
        sb.append(c.getValue() == null ? " m:null=\"true\"/>" : ">" + x(c.getValue()) + "</d:" + c.getKey() + ">");
      }
    }
    return sb.append("</m:properties></content></entry>").toString();
  }

  static String feedAtom(String set, List<Map<String, String>> rows, String select, Integer count) {
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"");
    sb.append(" xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\" xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">");
    sb.append("<id>").append(root).append(set).append("</id><title type=\"text\">").append(set).append("</title>");
    if (count != null) {
      sb.append("<m:count>").append(count).append("</m:count>");
    }
    for (Map<String, String> e : rows) {
      sb.append(entityAtom(set, e, select, e.get(types.get(set).keySet().iterator().next()), false));
    }
    return sb.append("</feed>").toString();
  }

  static Answer serviceDocument(boolean json) {
    if (json) {
      StringBuilder sb = new StringBuilder("{\"d\":{\"EntitySets\":[");
      int i = 0;
      for (String set : data.keySet()) {
        sb.append(i++ > 0 ? "," : "").append(q(set));
      }
      return new Answer(200, "application/json", sb.append("]}}").toString());
    }
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><service xml:base=\"" + root + "\" xmlns=\"http://www.w3.org/2007/app\" xmlns:atom=\"http://www.w3.org/2005/Atom\"><workspace><atom:title>Default</atom:title>");
    for (String set : data.keySet()) {
      sb.append("<collection href=\"").append(set).append("\"><atom:title>").append(set).append("</atom:title></collection>");
    }
    return new Answer(200, "application/atomsvc+xml", sb.append("</workspace></service>").toString());
  }

  static String metadata() {
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><edmx:Edmx Version=\"1.0\" xmlns:edmx=\"http://schemas.microsoft.com/ado/2007/06/edmx\">");
    sb.append("<edmx:DataServices m:DataServiceVersion=\"2.0\" xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">");
    sb.append("<Schema Namespace=\"" + NS + "\" xmlns=\"http://schemas.microsoft.com/ado/2008/09/edm\" xmlns:sap=\"http://www.sap.com/Protocols/SAPData\">");
    for (Map.Entry<String, Map<String, String>> t : types.entrySet()) {
      sb.append("<EntityType Name=\"").append(t.getKey()).append("\"><Key><PropertyRef Name=\"").append(t.getValue().keySet().iterator().next())
          .append("\"/></Key>");
      t.getValue().forEach((name, type) -> sb.append("<Property Name=\"").append(name).append("\" Type=\"").append(type).append("\" Nullable=\"true\"/>"));
      if (t.getKey().equals("User")) {
        sb.append("<NavigationProperty Name=\"manager\" Relationship=\"" + NS + ".User_manager\" FromRole=\"User\" ToRole=\"manager\"/>");
      }
      sb.append("</EntityType>");
    }
    sb.append("<EntityContainer Name=\"EntityContainer\" m:IsDefaultEntityContainer=\"true\">");
    for (String set : types.keySet()) {
      String writable = set.equals("User") ? "true" : "false";
      sb.append("<EntitySet Name=\"").append(set).append("\" EntityType=\"" + NS + ".").append(set).append("\" sap:creatable=\"").append(writable)
          .append("\" sap:updatable=\"").append(writable).append("\" sap:upsertable=\"").append(writable).append("\"/>");
    }
    sb.append("<FunctionImport Name=\"GetUserCount\" ReturnType=\"Edm.Int32\" m:HttpMethod=\"GET\"><Parameter Name=\"status\" Type=\"Edm.String\" Mode=\"In\"/>"
        + "<Parameter Name=\"minAge\" Type=\"Edm.Int32\" Mode=\"In\"/></FunctionImport>");
    return sb.append("</EntityContainer></Schema></edmx:DataServices></edmx:Edmx>").toString();
  }

  /** The properties of a JSON or Atom entity body. */
  static Map<String, String> parseBody(String contentType, String body) throws Exception {
    Map<String, String> values = new LinkedHashMap<>();
    String text = body.trim();
    if (text.startsWith("{")) {
      Matcher m = Pattern.compile("\"([^\"]+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|null|-?[0-9.]+|true|false)").matcher(text.replaceAll("\"__metadata\"\\s*:\\s*\\{[^}]*\\}", ""));
      while (m.find()) {
        values.put(m.group(1), m.group(3) != null ? m.group(3).replace("\\\"", "\"").replace("\\\\", "\\") : m.group(2).equals("null") ? null : m.group(2));
      }
    } else if (text.startsWith("<")) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      NodeList props = factory.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)))
          .getElementsByTagNameNS("*", "properties");
      for (Node c = props.getLength() > 0 ? props.item(0).getFirstChild() : null; c != null; c = c.getNextSibling()) {
        if (c instanceof Element) {
          boolean isNull = "true".equals(((Element) c).getAttributeNS("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata", "null"));
          values.put(c.getLocalName(), isNull ? null : c.getTextContent());
        }
      }
    }
    return values;
  }

  static Answer links(String method, String set, Map<String, String> e, String contentType, String body) {
    if (method.equals("GET")) {
      return e.get("managerId") == null ? new Answer(204, null, null)
          : new Answer(200, "application/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><uri xmlns=\"http://schemas.microsoft.com/ado/2007/08/dataservices\">"
              + x(uri(set, e.get("managerId"))) + "</uri>");
    } else if (method.equals("DELETE")) {
      e.put("managerId", null);
      return new Answer(204, null, null);
    }
    Matcher m = Pattern.compile("\\('([^']*)'\\)").matcher(body);
    if (!m.find() || !data.get(set).containsKey(m.group(1))) {
      return errorAnswer(400, "BadRequest", "The link does not name an entity.", false);
    }
    e.put("managerId", m.group(1));
    return new Answer(204, null, null);
  }

  /** Runs the requests of a batch, and of its change sets, and answers each in a part. */
  static Answer batch(String contentType, String body) throws Exception {
    StringBuilder out = new StringBuilder();
    String boundary = "batchresponse_" + Integer.toHexString(body.hashCode());
    // Each request of a change set runs and is answered on its own, and earlier changes are kept
    // when a later one fails. OData v2 applies a change set atomically and answers a failed one
    // with a single error response.
    for (String part : parts(contentType, body)) {
      out.append("--").append(boundary).append("\r\n");
      String head = part.substring(0, Math.max(part.indexOf("\r\n\r\n"), 0));
      String inner = part.substring(part.indexOf("\r\n\r\n") + 4);
      if (head.toLowerCase().contains("multipart/mixed")) {
        String cs = "changesetresponse_" + Integer.toHexString(inner.hashCode());
        out.append("Content-Type: multipart/mixed; boundary=").append(cs).append("\r\n\r\n");
        for (String change : parts(head, inner)) {
          out.append("--").append(cs).append("\r\n").append(httpPart(change.substring(change.indexOf("\r\n\r\n") + 4)));
        }
        out.append("--").append(cs).append("--\r\n");
      } else {
        out.append(httpPart(inner));
      }
    }
    out.append("--").append(boundary).append("--\r\n");
    return new Answer(202, "multipart/mixed; boundary=" + boundary, out.toString());
  }

  static List<String> parts(String contentType, String body) {
    Matcher m = Pattern.compile("boundary=\"?([^\";\\s]+)").matcher(contentType);
    List<String> parts = new ArrayList<>();
    if (!m.find()) {
      return parts;
    }
    String[] pieces = body.split("(?:\\r\\n)?--" + Pattern.quote(m.group(1)));
    for (int i = 1; i < pieces.length && !pieces[i].startsWith("--"); i++) {
      parts.add(pieces[i].replaceFirst("^\\r\\n", ""));
    }
    return parts;
  }

  /** Runs one embedded HTTP request and gives its answer as an application/http part. */
  static String httpPart(String request) throws Exception {
    String[] lines = request.split("\r\n");
    String[] first = lines[0].split(" ");
    String target = first[1].startsWith("http") ? first[1].substring(first[1].indexOf("/odata/v2/") + 10) : first[1].replaceFirst("^/", "");
    String accept = null;
    String type = null;
    for (String line : lines) {
      if (line.toLowerCase().startsWith("accept:")) {
        accept = line.substring(7).trim();
      } else if (line.toLowerCase().startsWith("content-type:")) {
        type = line.substring(13).trim();
      }
    }
    int q = target.indexOf('?');
    String body = request.contains("\r\n\r\n") ? request.substring(request.indexOf("\r\n\r\n") + 4) : "";
    // If-Match is passed as null for batch parts, so ETag preconditions inside a batch are never
    // checked, unlike on single requests here and in OData v2.
    Answer a = handle(first[0], URLDecoder.decode(q < 0 ? target : target.substring(0, q), StandardCharsets.UTF_8), q < 0 ? null : target.substring(q + 1),
        wantsJson(accept), type, null, body);
    StringBuilder sb = new StringBuilder("Content-Type: application/http\r\nContent-Transfer-Encoding: binary\r\n\r\n");
    // The reason phrase is only OK or Error (for example 201 OK or 404 Error) rather than the
    // standard phrase for the code.
    sb.append("HTTP/1.1 ").append(a.status).append(a.status < 300 ? " OK" : " Error").append("\r\n");
    if (a.type != null) {
      sb.append("Content-Type: ").append(a.type).append("\r\n");
    }
    return sb.append("\r\n").append(a.body == null ? "" : a.body).append("\r\n").toString();
  }

  /** A $filter expression: comparisons joined by and, or, not and parentheses. */
  static class Filter {
    final List<String> tokens = new ArrayList<>();
    int pos;
    Map<String, String> entity;

    Filter(String text) {
      Matcher m = Pattern.compile("'(?:[^']|'')*'|\\(|\\)|[^\\s()]+").matcher(text);
      while (m.find()) {
        tokens.add(m.group());
      }
    }

    boolean matches(Map<String, String> e) {
      entity = e;
      pos = 0;
      return or();
    }

    boolean or() {
      boolean v = and();
      while (pos < tokens.size() && tokens.get(pos).equals("or")) {
        pos++;
        v = and() | v;
      }
      return v;
    }

    boolean and() {
      boolean v = factor();
      while (pos < tokens.size() && tokens.get(pos).equals("and")) {
        pos++;
        v = factor() & v;
      }
      return v;
    }

    boolean factor() {
      String t = tokens.get(pos++);
      if (t.equals("not")) {
        return !factor();
      }
      if (t.equals("(")) {
        boolean v = or();
        pos++;
        return v;
      }
      String op = tokens.get(pos++);
      String literal = tokens.get(pos++);
      String actual = entity.get(t);
      String wanted = literal.equals("null") ? null : literal.startsWith("'") ? literal.substring(1, literal.length() - 1).replace("''", "'") : literal;
      if (op.equals("eq") || op.equals("ne")) {
        boolean equal = actual == null ? wanted == null : actual.equals(wanted);
        return op.equals("eq") == equal;
      }
      if (actual == null || wanted == null) {
        return false;
      }
      // Only integer texts compare as numbers. Decimals compare as text, so '10.25' counts as
      // smaller than '9.5', whereas OData v2 compares Edm.Decimal values numerically.
      int c = actual.matches("-?\\d+") && wanted.matches("-?\\d+") ? Long.compare(Long.parseLong(actual), Long.parseLong(wanted)) : actual.compareTo(wanted);
      switch (op) {
        case "gt":
          return c > 0;
        case "ge":
          return c >= 0;
        case "lt":
          return c < 0;
        // Any operator other than eq, ne, gt, ge and lt, including a misspelt one, is taken as le.
        // OData v2 rejects unknown operators and also offers functions such as substringof and
        // startswith, which this parser does not know.
        default:
          return c <= 0;
      }
    }
  }
}
