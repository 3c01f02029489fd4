/*
 * Checks how connection strings are split into pairs and how ConnectionConfigurator turns settings
 * into connection properties: derived URLs, user names, the chosen authentication path, and the
 * errors for bad input.
 */
package RentaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ConnectionConfigTest {

  @Test
  void createConnectionConfiguresBasicLogin() {
    ConnectionHandle handle = SuccessFactorsConfig.createConnection(
        "jdbc:sapsuccessfactors:URL=https://api4.successfactors.com;User=jo;Password=pw;CompanyId=acme");
    ConnectionProperties p = handle.getProperties();
    // The service path is appended to the given URL, baseurl keeps the host with a trailing slash,
    // and the user becomes user@companyId; the AuthScheme setting itself stays "Auto".
    assertEquals("https://api4.successfactors.com/odata/v2", p.get("url"));
    assertEquals("https://api4.successfactors.com/", p.get("baseurl"));
    assertEquals("jo@acme", p.get("user"));
    assertEquals("basic", p.get("authscheme"));
    assertEquals("incremental", p.get("PurgeType"));
    assertEquals("Auto", handle.getSettings().getProperty("AuthScheme"));
  }

  @Test
  void createConnectionReportsTokenizerAndConfiguratorErrors() {
    Exception e = assertThrows(IllegalArgumentException.class,
        () -> SuccessFactorsConfig.createConnection("URL=https://h;User=jo;CompanyId=acme"));
    assertTrue(e.getMessage().startsWith("The necessary properties to authenticate are missing"));
    e = assertThrows(IllegalArgumentException.class, () -> SuccessFactorsConfig.createConnection("URL"));
    // Without '=' the tokenizer fails at index 3, the end of the three-character string.
    assertEquals("Invalid connection string syntax at index [3]", e.getMessage());
  }

  private static ConnectionProperties configure(String url, String... settings) throws ConnectionException {
    ConnectionSettings s = new ConnectionSettings();
    // Settings come in as alternating names and values.
    for (int i = 0; i < settings.length; i += 2) {
      s.setProperty(settings[i], settings[i + 1]);
    }
    ConnectionProperties context = new ConnectionProperties();
    context.setValue("url", url);
    ConnectionConfigurator.applyConnectionSettings(s, context);
    return context;
  }

  @Test
  void configuratorPicksTheAuthenticationPath() throws Exception {
    ConnectionProperties c = configure("https://h/odata/v2/", "OAuthAccessToken", "t");
    assertEquals("https://h/odata/v2/", c.get("url"));
    // An access token alone sets authscheme NONE and version 2.0; baseurl drops the service path,
    // also for a mixed-case path without a trailing slash.
    assertEquals("https://h/", c.get("baseurl"));
    assertEquals("NONE", c.get("authscheme"));
    assertEquals("2.0", c.get("version"));
    c = configure("https://h/OData/V2", "OAuthAccessToken", "t");
    assertEquals("https://h/", c.get("baseurl"));

    c = configure("https://h", "_sapcsrftoken", "tok", "_sapcookie", "ck", "user", "jo", "CompanyId", "acme");
    // A CSRF token with a cookie is sent as an X-CSRF-Token header carrying the token.
    assertEquals("X-CSRF-Token", c.get("header:name"));
    assertEquals("tok", c.get("header:value"));
    assertEquals("jo@acme", c.get("user"));

    c = configure("https://h", "AuthScheme", "OAuth", "OAuthGrantType", "SAML", "OAuthClientId", "id",
        "user", "jo", "CompanyId", "acme");
    assertEquals("id", c.get("oauthclientid"));
    assertNull(c.get("oauthclientsecret"));
    // The SAML grant needs no client secret, leaves the user without the company suffix and sets
    // authscheme NONE; the JWT grant and an empty URL are refused below.
    assertEquals("jo", c.get("user"));
    assertEquals("NONE", c.get("authscheme"));

    assertThrows(ConnectionException.class, () -> configure("https://h", "AuthScheme", "OAuth", "OAuthGrantType", "JWT",
        "OAuthClientId", "id", "user", "jo", "CompanyId", "acme"));
    assertThrows(ConnectionException.class, () -> configure("", "AuthScheme", "Basic"));
  }

  @Test
  void configuratorHandlesTheLearningUrl() throws Exception {
    ConnectionProperties c = configure("https://h/learning", "AuthScheme", "OAuth", "OAuthGrantType", "CLIENT",
        "OAuthClientId", "id", "OAuthClientSecret", "s", "user", "jo", "CompanyId", "acme", "LMSTokenURL", "https://tok");
    // A learning URL gains a trailing slash, baseurl is the host without a slash, and LMSTokenURL
    // is stored under the key LMSTokenUrl.
    assertEquals("https://h/learning/", c.get("url"));
    assertEquals("https://h", c.get("baseurl"));
    assertEquals("https://tok", c.get("LMSTokenUrl"));
    c = configure("https://h/Learning", "AuthScheme", "OAuth", "OAuthGrantType", "CLIENT",
        "OAuthClientId", "id", "OAuthClientSecret", "s", "user", "jo", "CompanyId", "acme");
    assertEquals("https://h", c.get("baseurl"));
    ConnectionException e = assertThrows(ConnectionException.class,
        () -> configure("https://h/x", "AuthScheme", "OAuth", "OAuthGrantType", "CLIENT"));
    // The client grant on a URL without the learning path fails with a message quoting
    // "/learning/".
    assertTrue(e.getMessage().contains("\"/learning/\""));
  }

  private static List<String> pairs(String text, boolean braces, boolean keyOnly) throws Exception {
    ConnectionStringTokenizer t = new ConnectionStringTokenizer(text);
    t.setAllowBraces(braces);
    t.setAllowKeyOnly(keyOnly);
    List<String> out = new ArrayList<>();
    for (NameValuePair p = t.nextPair(); p != null; p = t.nextPair()) {
      // Each pair is shown as raw key, lower-case key and value, so case folding and null values
      // appear in the strings.
      out.add(p.rawKey + "|" + p.key + "|" + p.value);
    }
    return out;
  }

  @Test
  void tokenizerSplitsQuotedBracedAndKeyOnlyPairs() throws Exception {
    // Single quotes keep ';' inside a value; inside double quotes a doubled quote stands for one
    // quote.
    assertEquals(List.of("User|user|a", "Password|password|b;c"), pairs("User=a;Password='b;c'", false, false));
    assertEquals(List.of("User|user|a", "Password|password|b;\"c"), pairs("User=a;Password=\"b;\"\"c\"", false, false));
    // Empty pairs and leading spaces are skipped, and "==" inside a key is a literal '='.
    assertEquals(List.of("a|a|1"), pairs(";;  a=1", false, false));
    assertEquals(List.of("a=b|a=b|1"), pairs("a==b=1", false, false));
    // An empty value is null while a lone space gives an empty string; with key-only allowed, a
    // bare key gets null.
    assertEquals(List.of("a|a|null", "b|b|2"), pairs("a=;b=2", false, false));
    assertEquals(List.of("a|a|", "b|b|2"), pairs("a= ;b=2", false, false));
    assertEquals(List.of("a|a|null", "b|b|1"), pairs("a;b=1", false, true));
    // With braces allowed, "{x;y}" is one value; without them the ';' inside splits it, and "y};b"
    // becomes the next key.
    assertEquals(List.of("a|a|x;y", "b|b|1"), pairs("a={x;y};b=1", true, false));
    assertEquals(List.of("a|a|{x", "y};b|y};b|1"), pairs("a={x;y};b=1", false, false));
    assertEquals(List.of(), pairs("", false, false));
  }

  @Test
  void tokenizerRejectsBadSyntax() {
    // Refused: a key with no '=', an empty key, a quote after an unquoted value, an unclosed quote
    // and text after a closing quote, each with the code ConnectionStringException.
    for (String bad : new String[] {"a", "=1", "a=b'", "a='x", "a='x' y"}) {
      ConnectionException e = assertThrows(ConnectionException.class, () -> pairs(bad, false, false), bad);
      assertEquals("ConnectionStringException", e.getCode());
    }
    assertThrows(ConnectionException.class, () -> new ConnectionStringTokenizer(null));
  }
}
