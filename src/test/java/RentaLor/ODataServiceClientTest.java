package RentaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Drives the OData client against the stand-in in stubs/, started as its README says. */
class ODataServiceClientTest {
  static Process service;
  static String root;

  @BeforeAll
  static void start() throws Exception {
    service = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "stubs/ODataService.java", "0")
        .redirectErrorStream(true).start();
    String line = new BufferedReader(new InputStreamReader(service.getInputStream())).readLine();
    root = line.substring(line.indexOf("http://"));
  }

  @AfterAll
  static void stop() {
    service.destroy();
  }

  static ODataSettings settings(String password) {
    String host = root.substring(0, root.indexOf("/odata/v2/"));
    ConnectionHandle handle = SuccessFactorsConfig.createConnection("URL=" + host + ";User=jo;Password=" + password + ";CompanyId=acme");
    return new ODataSettings(handle.getProperties());
  }

  static ODataServiceClient client(ODataSettings s, String format) throws Exception {
    ODataServiceClient client = new ODataServiceClient(s);
    client.setFormat(format);
    client.setODataVersion("2.0");
    return client;
  }

  static List<String> column(ODataSettings s, String name) {
    return s.getRecords().stream().map(r -> r.get(name)).collect(Collectors.toList());
  }

  @Test
  void searchesCountsAndReadsTheMetadata() throws Exception {
    ODataSettings s = settings("pw");
    ODataServiceClient c = client(s, "JSON");
    s.put("entityset", "User");
    s.put("count", "inlinecount");
    s.put("filter", "status eq 'active' and age ge 34");
    s.put("select", "userId,firstName");
    s.put("orderby", "firstName");
    s.put("top", "5");
    c.execute(s.get("url"), "search", "GET");
    assertEquals(List.of("Big", "Jo", "Kim"), column(s, "firstName"));
    assertEquals("3", s.getRecords().get(0).get("count"));
    assertNull(s.getRecords().get(0).get("age"));

    ODataSettings atom = settings("pw");
    ODataServiceClient a = client(atom, "XML");
    atom.put("entityset", "User");
    atom.put("count", "none");
    atom.put("filter", "age lt 30");
    a.execute(atom.get("url"), "search", "GET");
    assertEquals(List.of("u2"), column(atom, "userId"));
    assertEquals("29", atom.getRecords().get(0).get("age"));

    ODataSettings paged = settings("pw");
    paged.put("entityset", "Position");
    paged.put("top", "1");
    paged.put("baseurl", "");
    ODataServiceClient p = client(paged, "json");
    p.execute(paged.get("url"), "search", "GET");
    p.execute(paged.get("url"), "search", "GET");
    assertEquals(List.of("P1", "P1"), column(paged, "code"));
    assertEquals("application/json", paged.getRecords().get(0).get("contenttype"));

    ODataSettings counted = settings("pw");
    counted.put("entityset", "User");
    counted.put("count", "countonly");
    client(counted, "JSON").execute(counted.get("url"), "search", "GET");
    assertEquals("4", counted.getRecords().get(0).get("count"));

    ODataSettings meta = settings("pw");
    ODataServiceClient m = client(meta, "JSON");
    m.loadMetadata(false);
    EntitySetEntry user = m.getMetadata().entries.get(0).entitySets.get(0);
    assertEquals("User", user.name);
    assertEquals("true", user.attributes.get("upsertable"));
    assertEquals(List.of("status", "minAge"), List.copyOf(m.getMetadata().entries.get(0).functionImports.get("GetUserCount").keySet()));

    ODataSettings doc = settings("pw");
    ODataServiceClient d = client(doc, "XML");
    d.readEntitySet();
    assertEquals(List.of("User", "UserPermissions", "Position"), column(doc, "name"));
    assertEquals("EntitySet", doc.getRecords().get(0).get("kind"));
  }

  @Test
  void insertsUpdatesAndDeletes() throws Exception {
    ODataSettings s = settings("pw");
    ODataServiceClient c = client(s, "JSON");
    s.put("entityset", "User");
    s.put("schemanamespace", "SFOData");
    s.put("entityname", "User");
    String[][] props = {{"userId", "u9", "Edm.String"}, {"firstName", "Eve", "Edm.String"}, {"age", "50", "Edm.Int32"}};
    for (String[] p : props) {
      s.add("propertyname", p[0]);
      s.add("propertyvalue", p[1]);
      s.add("propertytype", p[2]);
    }
    c.insertEntity(null);
    assertEquals("Eve", s.getRecords().get(0).get("firstName"));
    assertTrue(s.get("entry:entry_etag").startsWith("W/"));
    s.put("propertyname", "userId");
    s.put("propertyvalue", "u10");
    s.put("propertytype", "Edm.String");
    c.insertEntity(null);
    assertNull(s.getRecords().get(1).get("firstName"));
    ODataSettings extra = settings("pw");
    extra.put("id", root + "User('u10')");
    client(extra, "JSON").deleteEntity(null);

    ODataSettings u = settings("pw");
    u.put("id", root + "User('u9')");
    u.add("propertyname", "lastName");
    u.add("propertyvalue", "Adams");
    u.add("propertytype", "Edm.String");
    client(u, "JSON").updateEntity(null);
    assertEquals("true", u.getRecords().get(0).get("success"));
    ODataSettings merge = settings("pw");
    merge.put("postdata", "{\"firstName\":\"Evie\"}");
    client(merge, "JSON").execute(root + "User('u9')", "entity", "MERGE");

    ODataSettings r = settings("pw");
    r.put("id", root + "User('u9')");
    r.put("count", "none");
    client(r, "JSON").execute(root + "User('u9')", "id", "GET");
    assertEquals("Adams", r.getRecords().get(0).get("lastName"));
    assertEquals("Evie", r.getRecords().get(0).get("firstName"));

    ODataSettings del = settings("pw");
    del.put("id", root + "User('u9')");
    client(del, "JSON").deleteEntity(null);
    assertThrows(NotFoundException.class, () -> client(del, "JSON").deleteEntity(null));
    assertThrows(NotFoundException.class, () -> client(r, "JSON").execute(root + "User('u9')", "id", "GET"));
  }

  @Test
  void batchesLinksFunctionsAndAuthorization() throws Exception {
    ODataSettings b = settings("pw");
    b.put("batchid", "b1");
    String part = "--batch_b1\r\nContent-Type: application/http\r\nContent-Transfer-Encoding: binary\r\n\r\nGET User('%s') HTTP/1.1\r\nAccept: application/json\r\n\r\n";
    b.put("postdata", String.format(part, "u1") + String.format(part, "boss") + "--batch_b1--\r\n");
    client(b, "JSON").executeBatch();
    assertEquals(List.of("u1", "boss"), column(b, "userId"));

    ODataSettings l = settings("pw");
    client(l, "XML").readLinks(root + "User('u3')", "manager");
    assertEquals(List.of(root + "User('u1')"), column(l, "uri"));
    ODataSettings set = settings("pw");
    set.put("entityset", "Position");
    set.put("count", "none");
    ODataServiceClient links = client(set, "JSON");
    links.updateLink(root + "User('u3')", root + "User('boss')", "manager");
    links.readLinks(root + "User('u3')", "manager");
    assertEquals(List.of(root + "User('boss')"), column(set, "uri"));
    links.updateLink(root + "User('u3')", root + "User('u1')", "manager");
    links.execute(set.get("url"), "search", "GET");
    assertEquals("application/json", set.getRecords().get(1).get("contenttype"));

    ODataSettings f = settings("pw");
    f.put("httpmethod", "GET");
    f.put("count", "none");
    client(f, "JSON").invokeOperation(root + "GetUserCount?status=&apos;active&apos;");
    assertEquals("3", f.getRecords().get(0).get("GetUserCount"));

    ODataSettings wrong = settings("bad");
    wrong.put("entityset", "User");
    wrong.put("count", "none");
    ConnectionException e = assertThrows(ConnectionException.class, () -> client(wrong, "JSON").execute(wrong.get("url"), "search", "GET"));
    assertEquals("401", e.getCode());
  }

  @Test
  void oauthConnectionsGetTheirTokenAndReadData() throws Exception {
    String host = root.substring(0, root.indexOf("/odata/v2/"));
    String key = "'-----BEGIN ENCRYPTED PRIVATE KEY-----\\nMIIBvTBXBgkqhkiG9w0B\\n-----END ENCRYPTED PRIVATE KEY-----'";
    ConnectionHandle saml = SuccessFactorsConfig.createConnection("URL=" + host + ";AuthScheme=OAuth;OAuthGrantType=SAML;"
        + "OAuthClientId=demo-client;PrivateKey=" + key + ";User=jo;CompanyId=acme");
    assertTrue(saml.getProperties().get("oauthaccesstoken").startsWith("sf-"));
    assertEquals("86400", saml.getProperties().get("expiresin"));
    ODataSettings s = new ODataSettings(saml);
    s.put("entityset", "User");
    s.put("count", "none");
    client(s, "JSON").execute(s.get("url"), "search", "GET");
    assertEquals(4, s.getRecords().size());

    ODataSettings given = new ODataSettings(SuccessFactorsConfig.createConnection("URL=" + host + ";OAuthAccessToken=demo-token"));
    given.put("entityset", "Position");
    given.put("count", "none");
    client(given, "JSON").execute(given.get("url"), "search", "GET");
    assertEquals(List.of("P1", "P2"), column(given, "code"));
    ODataSettings forged = new ODataSettings(SuccessFactorsConfig.createConnection("URL=" + host + ";OAuthAccessToken=not-a-token"));
    forged.put("entityset", "Position");
    forged.put("count", "none");
    assertEquals("401", assertThrows(ConnectionException.class, () -> client(forged, "JSON").execute(forged.get("url"), "search", "GET")).getCode());

    IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> SuccessFactorsConfig.createConnection("URL=" + host
        + ";AuthScheme=OAuth;OAuthGrantType=SAML;OAuthClientId=intruder;PrivateKey=" + key + ";User=jo;CompanyId=acme"));
    assertTrue(e.getMessage().contains("The client intruder is not registered"), e.getMessage());
    e = assertThrows(IllegalArgumentException.class, () -> SuccessFactorsConfig.createConnection("URL=" + host
        + ";AuthScheme=OAuth;OAuthGrantType=SAML;OAuthClientId=demo-client;User=jo;CompanyId=acme"));
    assertEquals("PrivateKey connection property is required for OAuthGrantType=SAML.", e.getMessage());

    ConnectionHandle lms = SuccessFactorsConfig.createConnection("URL=" + host + "/learning;AuthScheme=OAuth;OAuthGrantType=CLIENT;"
        + "OAuthClientId=demo-client;OAuthClientSecret=demo-secret;User=jo;CompanyId=acme");
    assertTrue(lms.getProperties().get("oauthaccesstoken").startsWith("lms-"));
    assertEquals("1799", lms.getProperties().get("expiresin"));
    assertThrows(IllegalArgumentException.class, () -> SuccessFactorsConfig.createConnection("URL=" + host + "/learning;AuthScheme=OAuth;"
        + "OAuthGrantType=CLIENT;OAuthClientId=demo-client;OAuthClientSecret=wrong;User=jo;CompanyId=acme"));
  }
}
