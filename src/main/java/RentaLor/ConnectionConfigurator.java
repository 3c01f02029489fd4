/*
 * Checks connection settings and turns them into low-level connection properties: it normalizes
 * the service URL, derives a base URL, picks an authentication mode and fills in default values.
 * applyConnectionSettings drives the whole process and calls normalizeServiceUrl, which is also
 * public. Two URL shapes are handled: a learning (LMS) URL, which is kept as given apart from a
 * trailing slash, and any other URL, which is made to end in odata/v2.
 */
package RentaLor;

public class ConnectionConfigurator {
   private static final String purgeTypeKey = "PurgeType";
   public static final String executeInsertAsUpsertKey = "ExecuteInsertAsUpsert";
   private static final String[] oauthRequiredProperties = new String[]{"oauthclientid", "oauthclientsecret", "user", "CompanyId"};
   private static final String[] basicRequiredProperties = new String[]{"user", "password", "CompanyId"};
   private static final String[] displayNameProperties = new String[]{"usedisplaynames"};

   public static void applyConnectionSettings(ConnectionSettings settings, ConnectionProperties properties) throws ConnectionException {
      boolean useBasic = true;
      boolean isClientGrant = StringUtils.equalsIgnoreCase(settings.getProperty("oauthgranttype"), "client");
      String url = properties.get("url");
      // The LMS path is taken either for the client grant type or for a URL containing /learning,
      // compared case-insensitively.
      boolean isLMS = isClientGrant || StringUtils.contains(url, "/learning", true);
      String authScheme = settings.getProperty("authScheme");
      if (StringUtils.isNullOrEmpty(url)) {
         throw ErrorFactory.create("Connection", "The connection property '{0}' must be specified.", new Object[]{"url"});
      }

      properties.setValue("oauthgranttype", settings.getProperty("oauthgranttype"));
      String normalizedURL = normalizeServiceUrl(url, isLMS);
      properties.setValue("url", normalizedURL);
      if (isLMS) {
         if (!StringUtils.contains(normalizedURL, "/learning/", true)) {
            throw ErrorFactory.create("Connection", "When setting the OAuthGrantType connection property to Client the URL connection property should contain the \"/learning/\" part.", new Object[0]);
         }

         // Unless LMSIdpUrl is set, the base URL is everything before /learning/. For h/learning/x
         // that is h, which becomes h/ unless the grant type is client.
         String baseUrl = StringUtils.defaultIfEmpty(settings.getProperty("LMSIdpUrl"), normalizedURL.substring(0, normalizedURL.toLowerCase().indexOf("/learning/")));
         if (!isClientGrant && !StringUtils.endsWith(baseUrl, "/", false)) {
            baseUrl = baseUrl + "/";
         }

         properties.setValue("baseurl", baseUrl);
         String tokenURL = settings.getProperty("LMSTokenURL");
         // The token provider appends "/learning/..." to the token URL, so it keeps no trailing
         // slash; without one the base URL serves.
         if (StringUtils.endsWith(tokenURL, "/", false)) {
            tokenURL = tokenURL.substring(0, tokenURL.length() - 1);
         }

         properties.setValue("LMSTokenUrl", tokenURL);
      } else {
         // normalizeServiceUrl has made sure odata/v2 is present here, so the base URL is the
         // prefix before it; h becomes h/odata/v2, which gives base URL h/.
         properties.setValue("baseurl", normalizedURL.substring(0, normalizedURL.toLowerCase().indexOf("odata/v2")));
      }

      // With AUTO, basic authentication is chosen only when user, password and CompanyId are all
      // non-empty; with any other scheme, basic is chosen only when the scheme is BASIC.
      if (StringUtils.equalsIgnoreCase(authScheme, "AUTO")) {
         for (String requiredProperty : basicRequiredProperties) {
            if (StringUtils.isNullOrEmpty(settings.getProperty(requiredProperty))) {
               useBasic = false;
               break;
            }
         }
      } else {
         useBasic = StringUtils.equalsIgnoreCase(authScheme, "BASIC");
      }

      properties.setValue("CompanyId", settings.getProperty("CompanyId"));
      // Authentication order: an existing OAuth access token first, then a CSRF token plus cookie
      // pair, then basic credentials, and last OAuth, which must be asked for explicitly or the
      // call throws.
      if (!StringUtils.isNullOrEmpty(settings.getProperty("OAuthAccessToken"))) {
         properties.setValue("authscheme", "NONE");
         properties.setValue("version", "2.0");
      } else if (!StringUtils.isNullOrEmpty(settings.getProperty("_sapcsrftoken")) && !StringUtils.isNullOrEmpty(settings.getProperty("_sapcookie"))) {
         properties.addValue("header:name", "X-CSRF-Token");
         properties.addValue("header:value", settings.getProperty("_sapcsrftoken"));
         // Both the CSRF and basic branches log in as user@CompanyId, so user u with company C1
         // becomes u@C1.
         properties.setValue("user", settings.getProperty("user") + "@" + settings.getProperty("CompanyId"));
         properties.setValue("authscheme", "NONE");
      } else if (useBasic) {
         properties.setValue("user", settings.getProperty("user") + "@" + settings.getProperty("CompanyId"));
         properties.setValue("authscheme", "basic");
      } else {
         if (!StringUtils.equalsIgnoreCase(authScheme, "OAuth")) {
            throw ErrorFactory.create("Connection", "The necessary properties to authenticate are missing. Please refer to our documentation to see what properties are required.", new Object[0]);
         }

         // Each OAuth property is checked and copied in turn, so a missing one stops the call
         // after the earlier ones have already been copied.
         for (String requiredProperty : oauthRequiredProperties) {
            // the client secret may be left out when the SAML grant type is used
            if (StringUtils.isNullOrEmpty(settings.getProperty(requiredProperty)) && (!StringUtils.equalsIgnoreCase(requiredProperty, "oauthclientsecret") || !StringUtils.equalsIgnoreCase(settings.getProperty("oauthgranttype"), "SAML"))) {
               throw ErrorFactory.create("Connection", "The necessary properties to authenticate are missing. Please refer to our documentation to see what properties are required.", new Object[0]);
            }

            properties.setValue(requiredProperty, settings.getProperty(requiredProperty));
         }

         properties.setValue("authscheme", "NONE");
      }

      properties.setValue("addHeadersToOutput", "true");
      // Values already set in the properties are kept; settings only fill gaps.
      if (StringUtils.isNullOrEmpty(properties.get("PurgeType"))) {
         properties.setValue("PurgeType", StringUtils.defaultIfEmpty(settings.getProperty("PurgeType"), "incremental"));
      }

      if (StringUtils.isNullOrEmpty(properties.get("ExecuteInsertAsUpsert"))) {
         properties.setValue("ExecuteInsertAsUpsert", StringUtils.defaultIfEmpty(settings.getProperty("ExecuteInsertAsUpsert"), "false"));
      }

      // Display-name options are copied only when set; otherwise any existing property value stays
      // as it is.
      for (String property : displayNameProperties) {
         if (!StringUtils.isNullOrEmpty(settings.getProperty(property))) {
            properties.setValue(property, settings.getProperty(property));
         }
      }
   }

   /**
    * Adds a trailing slash if needed, then appends odata/v2 to non-LMS URLs that lack /odata/v2
    * (checked case-insensitively); LMS URLs and URLs that already contain it come back with only
    * the slash added.
    */
   public static String normalizeServiceUrl(String url, boolean isLms) {
      if (!StringUtils.endsWith(url, "/", false)) {
         url = url + "/";
      }

      if (!StringUtils.contains(url, "/odata/v2", true) && !isLms) {
         return StringUtils.format("{0}odata/v2", url);
      }

      return url;
   }
}
