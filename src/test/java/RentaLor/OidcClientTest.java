package RentaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Logs in against the OpenID provider stand-in in stubs/, started as its README says. */
class OidcClientTest {
  static Process provider;
  static String issuer;

  @BeforeAll
  static void start() throws Exception {
    provider = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "stubs/OpenIdProvider.java", "0")
        .redirectErrorStream(true).start();
    String line = new BufferedReader(new InputStreamReader(provider.getInputStream())).readLine();
    issuer = line.substring(line.indexOf("http://"));
  }

  @AfterAll
  static void stop() {
    provider.destroy();
  }

  static OidcClient client(Object holder, String loginHint) {
    OidcClient client = new OidcClient(holder, null);
    client.discover(issuer + "/.well-known/openid-configuration/");
    client.config("ClientId=demo-client");
    client.config("ClientSecret=demo-secret");
    client.config("RedirectURI=http://127.0.0.1/callback");
    if (loginHint != null) {
      client.config("LoginHint=" + loginHint);
    }
    return client;
  }

  @Test
  void codeFlowLogsInAndReadsUserInfo() {
    OidcClient client = client(null, null);
    assertEquals(issuer + "/token", client.getProviderMetadata().getTokenEndpoint());
    assertEquals("code,id_token,id_token token,code id_token", client.getProviderMetadata().getResponseTypesSupported());
    client.config("Prompt=select_account");
    String url = client.buildAuthorizationUrl();
    assertTrue(url.contains("prompt=select_account"), url);
    assertTrue(url.startsWith(issuer + "/authorize?response_type=code&client_id=demo-client"), url);
    assertEquals("jo", client.getIdTokenClaims().getSubject());
    assertEquals("demo-client", client.getIdTokenClaims().getAudience());
    client.fetchUserInfo();
    assertEquals("jo Example", client.getIdTokenClaims().getName());
    assertEquals("jo@example.test", client.getIdTokenClaims().getEmail());
    assertTrue(client.getIdTokenClaims().isEmailVerified());
    client.config("XPath=/json/email");
    assertEquals("jo@example.test", client.config("XText"));
  }

  @Test
  void implicitFlowChecksNonceAndTokenHash() {
    List<String> relayed = new ArrayList<>();
    OidcClientListener listener = (OidcClientListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {OidcClientListener.class}, (proxy, method, args) -> {
          if (method.getName().equals("relayAuthResponse")) {
            relayed.add(String.valueOf(args[2]));
          }
          return null;
        });
    OidcClient client = client(listener, "ann");
    client.setGrantType(1);
    client.buildAuthorizationUrl();
    assertEquals("ann", client.getIdTokenClaims().getSubject());
    assertFalse(client.getIdTokenClaims().getNonce().isEmpty());
    assertFalse(client.getIdTokenClaims().getAtHash().isEmpty());
    assertEquals(1, relayed.size());
    OidcClient strong = client(listener, "rs384");
    strong.setGrantType(1);
    strong.buildAuthorizationUrl();
    assertEquals("rs384", strong.getIdTokenClaims().getSubject());
  }

  @Test
  void badTokensAndClientsAreRefused() {
    assertEquals(901, assertThrows(EapException.class, () -> client(null, "expired").buildAuthorizationUrl()).getCode());
    assertEquals(901, assertThrows(EapException.class, () -> client(null, "wrong-audience").buildAuthorizationUrl()).getCode());
    assertEquals(903, assertThrows(EapException.class, () -> client(null, "other-key").buildAuthorizationUrl()).getCode());
    OidcClient stranger = client(null, null);
    stranger.config("ClientId=stranger");
    assertThrows(EapException.class, stranger::buildAuthorizationUrl);
    OidcClient reused = client(null, null);
    reused.setCode("no-such-code");
    assertEquals(400, assertThrows(EapException.class, reused::buildAuthorizationUrl).getCode());
    OidcClient noToken = new OidcClient(null, null);
    assertEquals(202, assertThrows(EapException.class, noToken::fetchUserInfo).getCode());
    assertThrows(EapException.class, () -> noToken.discover(issuer + "/jwks"));
  }
}
