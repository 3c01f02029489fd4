/*
 * Holds an OpenID provider's settings as mutable properties with plain getters and setters, with
 * no checks, conversion or copying between them. The thirty-one string properties start as empty
 * strings and the four flags start false, so an object that was only partly filled answers every
 * getter without null, as long as no setter is given null. Multi-valued settings sit in one
 * comma-separated string each and are not split here.
 */
package RentaLor;

/**
 * What an OpenID provider's discovery document says of it; lists are comma-separated.
 */
public class ProviderMetadata {
  /**
   * An empty string stands both for a value never set and for one set to empty; no URL or issuer
   * syntax is checked on the way in.
   */
  private String issuer = "";
  private String authorizationEndpoint = "";
  private String tokenEndpoint = "";
  private String userinfoEndpoint = "";
  private String jwksUri = "";
  private String registrationEndpoint = "";
  /**
   * The supported-value fields hold a whole list in one string, such as "openid,profile,email",
   * kept exactly as it was set.
   */
  private String scopesSupported = "";
  private String responseTypesSupported = "";
  private String responseModesSupported = "";
  private String grantTypesSupported = "";
  private String acrValuesSupported = "";
  private String subjectTypesSupported = "";
  /**
   * The Alg and Enc fields are stored independently of each other and of the signing lists, so
   * setting one never sets or clears another.
   */
  private String idTokenSigningAlgValues = "";
  private String idTokenEncryptionAlg = "";
  private String idTokenEncryptionEnc = "";
  private String userinfoSigningAlg = "";
  private String userinfoEncryptionAlg = "";
  private String userinfoEncryptionEnc = "";
  private String requestObjectSigningAlg = "";
  private String requestObjectEncryptionAlg = "";
  private String requestObjectEncryptionEnc = "";
  private String tokenEndpointAuthMethods = "";
  private String tokenEndpointAuthSigningAlg = "";
  private String displayValues = "";
  private String claimTypes = "";
  private String claimsSupported = "";
  /**
   * These hold documentation and policy links as plain text, empty until set.
   */
  private String serviceDocumentation = "";
  private String claimsLocales = "";
  private String uiLocales = "";
  private String opPolicyUri = "";
  private String opTosUri = "";
  /**
   * The four flags default to false, so flags that were never set read as false rather than as
   * unknown.
   */
  private boolean claimsParameterSupported;
  private boolean requestParameterSupported;
  private boolean requestUriParameterSupported;
  private boolean requireRequestUriRegistration;

  /**
   * Every getter returns the stored reference as it is; a string setter given null makes its
   * getter return null from then on.
   */
  public String getIssuer() {
    return issuer;
  }

  /**
   * Setters overwrite without merging, so calling setIssuer twice keeps only the second value.
   */
  public void setIssuer(String value) {
    this.issuer = value;
  }

  public String getAuthorizationEndpoint() {
    return authorizationEndpoint;
  }

  public void setAuthorizationEndpoint(String value) {
    this.authorizationEndpoint = value;
  }

  public String getTokenEndpoint() {
    return tokenEndpoint;
  }

  public void setTokenEndpoint(String value) {
    this.tokenEndpoint = value;
  }

  public String getUserinfoEndpoint() {
    return userinfoEndpoint;
  }

  public void setUserinfoEndpoint(String value) {
    this.userinfoEndpoint = value;
  }

  public String getJwksUri() {
    return jwksUri;
  }

  public void setJwksUri(String value) {
    this.jwksUri = value;
  }

  public String getRegistrationEndpoint() {
    return registrationEndpoint;
  }

  public void setRegistrationEndpoint(String value) {
    this.registrationEndpoint = value;
  }

  /**
   * Returns the whole list string; testing for one scope needs a split on commas, since a plain
   * contains("open") would also be true for "openid".
   */
  public String getScopesSupported() {
    return scopesSupported;
  }

  public void setScopesSupported(String value) {
    this.scopesSupported = value;
  }

  public String getResponseTypesSupported() {
    return responseTypesSupported;
  }

  public void setResponseTypesSupported(String value) {
    this.responseTypesSupported = value;
  }

  public String getResponseModesSupported() {
    return responseModesSupported;
  }

  public void setResponseModesSupported(String value) {
    this.responseModesSupported = value;
  }

  public String getGrantTypesSupported() {
    return grantTypesSupported;
  }

  public void setGrantTypesSupported(String value) {
    this.grantTypesSupported = value;
  }

  public String getAcrValuesSupported() {
    return acrValuesSupported;
  }

  public void setAcrValuesSupported(String value) {
    this.acrValuesSupported = value;
  }

  public String getSubjectTypesSupported() {
    return subjectTypesSupported;
  }

  public void setSubjectTypesSupported(String value) {
    this.subjectTypesSupported = value;
  }

  public String getIdTokenSigningAlgValues() {
    return idTokenSigningAlgValues;
  }

  public void setIdTokenSigningAlgValues(String value) {
    this.idTokenSigningAlgValues = value;
  }

  /**
   * Nothing here ties the id token encryption values to each other or to the signing list; any
   * combination can be set.
   */
  public String getIdTokenEncryptionAlg() {
    return idTokenEncryptionAlg;
  }

  public void setIdTokenEncryptionAlg(String value) {
    this.idTokenEncryptionAlg = value;
  }

  public String getIdTokenEncryptionEnc() {
    return idTokenEncryptionEnc;
  }

  public void setIdTokenEncryptionEnc(String value) {
    this.idTokenEncryptionEnc = value;
  }

  public String getUserinfoSigningAlg() {
    return userinfoSigningAlg;
  }

  public void setUserinfoSigningAlg(String value) {
    this.userinfoSigningAlg = value;
  }

  public String getUserinfoEncryptionAlg() {
    return userinfoEncryptionAlg;
  }

  public void setUserinfoEncryptionAlg(String value) {
    this.userinfoEncryptionAlg = value;
  }

  public String getUserinfoEncryptionEnc() {
    return userinfoEncryptionEnc;
  }

  public void setUserinfoEncryptionEnc(String value) {
    this.userinfoEncryptionEnc = value;
  }

  public String getRequestObjectSigningAlg() {
    return requestObjectSigningAlg;
  }

  public void setRequestObjectSigningAlg(String value) {
    this.requestObjectSigningAlg = value;
  }

  public String getRequestObjectEncryptionAlg() {
    return requestObjectEncryptionAlg;
  }

  public void setRequestObjectEncryptionAlg(String value) {
    this.requestObjectEncryptionAlg = value;
  }

  public String getRequestObjectEncryptionEnc() {
    return requestObjectEncryptionEnc;
  }

  public void setRequestObjectEncryptionEnc(String value) {
    this.requestObjectEncryptionEnc = value;
  }

  public String getTokenEndpointAuthMethods() {
    return tokenEndpointAuthMethods;
  }

  public void setTokenEndpointAuthMethods(String value) {
    this.tokenEndpointAuthMethods = value;
  }

  public String getTokenEndpointAuthSigningAlg() {
    return tokenEndpointAuthSigningAlg;
  }

  public void setTokenEndpointAuthSigningAlg(String value) {
    this.tokenEndpointAuthSigningAlg = value;
  }

  public String getDisplayValues() {
    return displayValues;
  }

  public void setDisplayValues(String value) {
    this.displayValues = value;
  }

  public String getClaimTypes() {
    return claimTypes;
  }

  public void setClaimTypes(String value) {
    this.claimTypes = value;
  }

  public String getClaimsSupported() {
    return claimsSupported;
  }

  public void setClaimsSupported(String value) {
    this.claimsSupported = value;
  }

  public String getServiceDocumentation() {
    return serviceDocumentation;
  }

  public void setServiceDocumentation(String value) {
    this.serviceDocumentation = value;
  }

  public String getClaimsLocales() {
    return claimsLocales;
  }

  public void setClaimsLocales(String value) {
    this.claimsLocales = value;
  }

  public String getUiLocales() {
    return uiLocales;
  }

  public void setUiLocales(String value) {
    this.uiLocales = value;
  }

  public String getOpPolicyUri() {
    return opPolicyUri;
  }

  public void setOpPolicyUri(String value) {
    this.opPolicyUri = value;
  }

  public String getOpTosUri() {
    return opTosUri;
  }

  public void setOpTosUri(String value) {
    this.opTosUri = value;
  }

  /**
   * Flag getters use the is prefix while string getters use get, in the usual bean form.
   */
  public boolean isClaimsParameterSupported() {
    return claimsParameterSupported;
  }

  public void setClaimsParameterSupported(boolean value) {
    this.claimsParameterSupported = value;
  }

  public boolean isRequestParameterSupported() {
    return requestParameterSupported;
  }

  public void setRequestParameterSupported(boolean value) {
    this.requestParameterSupported = value;
  }

  public boolean isRequestUriParameterSupported() {
    return requestUriParameterSupported;
  }

  public void setRequestUriParameterSupported(boolean value) {
    this.requestUriParameterSupported = value;
  }

  public boolean isRequireRequestUriRegistration() {
    return requireRequestUriRegistration;
  }

  /**
   * Flag setters take a primitive boolean, so there is no unset state apart from the starting
   * false.
   */
  public void setRequireRequestUriRegistration(boolean value) {
    this.requireRequestUriRegistration = value;
  }
}
