/*
 * Obtains an OAuth access token and stores it in the cache. refreshAccessToken initializes the
 * base provider, applies the connection settings, and then picks the grant from oauthgranttype.
 * For SAML, requestSamlAssertion fetches an assertion from the oauth/idp path, and requestToken
 * exchanges it as a form post to oauth/token. Any other value sends a JSON client-credentials
 * request to the learning token path. The first parsed row of the JSON response supplies the token
 * and its lifetime, and the cache is saved afterwards.
 */
package RentaLor;

import java.util.Hashtable;

public class SamlOAuthTokenProvider extends OAuthProviderBase implements TokenProvider
{
    @Override
    public void refreshAccessToken(ODataSettings userCache) throws ConnectionException
    {
        super.initialize(userCache);

        ConnectionConfigurator.applyConnectionSettings(connection, settings);

        ConnectionProperties props = null;

        boolean clientCredentials = false;

        // Any grant type other than SAML, including none, takes the client-credentials path.
        if (StringUtils.equalsIgnoreCase(settings.get("oauthgranttype"), "SAML"))
        {
            String assertion = requestSamlAssertion();

            props = requestToken(assertion, false);
        }
        else
        {
            clientCredentials = true;

            props = requestToken(null, true);
        }

        if (props == null)
        {
            throw ErrorFactory.create("GetOAuthAccessToken",
                "The provider was unable to get access token. Please make sure you have " +
                    "set the correct values in the connection string.", new Object[0]);
        }

        cache.put("oauthaccesstoken", props.get("access_token"));

        // The two responses name the lifetime differently: expiresIn for client credentials,
        // expires_in for the SAML exchange.
        if (clientCredentials)
            cache.put("expiresin", props.get("expiresIn"));
        else
            cache.put("expiresin", props.get("expires_in"));

        // Saved only after both the token and its lifetime have been put.
        cache.save();
    }

    @Override
    public String getInfo()
    {
        return null;
    }


    /**
     * Builds either a JSON client-credentials request or a form-encoded SAML bearer exchange,
     * parses the JSON response under /json, and returns the first row, or null when no row was
     * parsed.
     */
    private ConnectionProperties requestToken(String samlAssertion, boolean usingClientCredentials)
        throws ConnectionException
    {
        HttpRequest req = new HttpRequest(settings);

        if (usingClientCredentials)
        {
            String id = settings.get("OAuthClientId");
            String secret = settings.get("OAuthClientSecret");

            String scheme = "Bearer";

            // UseBasicLMS defaults to true, which gives Basic. False only switches the scheme word
            // to Bearer; the base64 of id:secret is still sent.
            boolean basic = StringUtils.toBoolean(connection.getProperty("UseBasicLMS"), true);

            if (basic)
                scheme = "Basic";

            req.setAuthorization(scheme + " " + StringUtils.base64Encode(id + ":" + secret));

            // Use the LMS token URL when it is set
            String baseUrl = settings.get("baseurl");
            // A non-empty LMSTokenURL replaces baseurl, and the token path is joined after a
            // slash.
            if (!StringUtils.isNullOrEmpty(settings.get("LMSTokenURL")))
                baseUrl = StringUtils.coalesce(settings.get("LMSTokenURL"), baseUrl);

            req.setUrl(StringUtils.format("{0}/learning/oauth-api/rest/v1/token", baseUrl));

            req.setContentType("application/json");
        }
        else
        {
            // No slash is inserted here, so the path joins cleanly only when baseurl ends with
            // one. The same holds in requestSamlAssertion.
            req.setUrl(StringUtils.format("{0}oauth/token", settings.get("baseurl")));

            req.setContentType("application/x-www-form-urlencoded");
        }

        HttpConnection con = new HttpConnection(req);

        if (usingClientCredentials)
        {
            String userType = "admin";

            // userType is user when the configured url contains /user/, and admin otherwise.
            if (StringUtils.contains(settings.get("url"), "/user/", true))
                userType = "user";

            JsonBuilder body = new JsonBuilder();

            body.set("/json/grant_type", "client_credentials", JsonValueType.STRING);
            body.set("/json/scope/userId", connection.getProperty("user"), JsonValueType.STRING);
            body.set("/json/scope/companyId", settings.get("CompanyId"), JsonValueType.STRING);
            body.set("/json/scope/userType", userType, JsonValueType.STRING);
            body.set("/json/scope/resourceType", "learning_public_api", JsonValueType.STRING);

            con.setBodySource(body.toString());
        }
        else
        {
            con.addFormField("company_id", settings.get("CompanyId"));
            con.addFormField("client_id", settings.get("oauthclientid"));
            con.addFormField("grant_type", "urn:ietf:params:oauth:grant-type:saml2-bearer");
            con.addFormField("assertion", samlAssertion);
        }

        ResponseReader client = new ResponseReader();

        String response = client.readString(con);

        // Create a parser for the JSON response
        JsonResponseParser parser = new JsonResponseParser(cache);
        parser.configure(new Hashtable<>(), "/json", true);

        // Parse the given JSON string
        parser.parse(response);

        // Only the first row is used; any further rows are ignored.
        if (parser.getRows().size() > 0)
        {
            return parser.getRows().get(0);
        }

        return null;
    }

    /**
     * Posts the client id, the user and the token URL to the oauth/idp path, and returns the raw
     * response body as the assertion. An empty body raises an error.
     */
    private String requestSamlAssertion() throws ConnectionException
    {
        HttpRequest req = new HttpRequest(settings);
        req.setUrl(StringUtils.format("{0}oauth/idp", settings.get("baseurl")));

        req.setContentType("application/x-www-form-urlencoded");

        HttpConnection con = new HttpConnection(req);

        con.addFormField("client_id", settings.get("oauthclientid"));
        con.addFormField("user_id", connection.getProperty("user"));
        con.addFormField("token_url", StringUtils.format("{0}oauth/token", settings.get("baseurl")));

        // oauthclientsecret is the fallback key. A PrivateKey property replaces it only when the
        // cleaned text contains an ENCRYPTED PRIVATE KEY block, and then only the text between the
        // markers is sent.
        String privateKey = settings.get("oauthclientsecret");

        if (!StringUtils.isNullOrEmpty(connection.getProperty("PrivateKey")))
        {
            String privateKeyBody = connection.getProperty("PrivateKey");
            String normalizedPrivateKey = StringUtils.regexReplace(StringUtils.normalize(privateKeyBody), "/(\\r\\n)+|\\r+|\\n+|\\t+/", "");
            String pattern = "-+BEGIN ENCRYPTED PRIVATE KEY-+(.*?)-+END ENCRYPTED PRIVATE KEY-+";
            RegexPattern r = new RegexPattern(pattern);
            if (r.isMatch(normalizedPrivateKey))
            {
                privateKey = r.match(normalizedPrivateKey).group(1);
            }
        }

        // Reached without a key when neither source yields one, so no request is sent in that
        // case.
        if (StringUtils.isNullOrEmpty(privateKey))
            throw new ConfigurationException("PrivateKey connection property is required for OAuthGrantType=SAML.");

        con.addFormField("private_key", privateKey);

        ResponseReader client = new ResponseReader();
        String response = client.readString(con);

        if (StringUtils.isNullOrEmpty(response))
        {
            throw ErrorFactory.create("GetOAuthAccessToken",
                    "The provider was unable to get SAML assertion. Please make sure you have " +
                    "set the correct values in the connection string.", new Object[0]);
        }

        return response;
    }
}
