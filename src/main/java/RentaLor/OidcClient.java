package RentaLor;

import java.util.Arrays;
import java.util.Vector;

/**
 * This class can be used to generate OIDC authorization URLs, and/or to
 * communicate with existing OAuth compliant authorization servers.
 */
public class OidcClient extends OidcBaseClient {


	/**
	 * Events are forwarded to the holder only when it implements OidcClientListener; otherwise
	 * listener stays null and every forwarding method below does nothing.
	 */
	public OidcClient(Object holder, Object provider) {
		super(holder, provider);
		if (holder instanceof OidcClientListener) listener = (OidcClientListener)holder;
		// The openid scope is required from the start; buildAuthorizationUrl refuses any scope
		// that lacks it.
		setRequireOpenId(true);
		addScope("openid");
		// Both helpers are created here and never replaced, so reset, loadJson and verifyIdToken
		// can use them without a null check.
		xmlDocument = new XmlJsonDocument(null, provider);
		jws = new JwsVerifier(null, provider);
	}

	/**
	 * Returns the UserInfo endpoint URL, such as
	 * https://www.googleapis.com/oauth2/v3/userinfo.
	 * <br>
	 * 
	 * @return the UserInfo endpoint URL
	 */
	public String getServerUserInfoURL() {
		return this.serverUserInfoURL;
	}

	/**
	 * Sets the UserInfo endpoint URL, such as
	 * https://www.googleapis.com/oauth2/v3/userinfo.
	 * <br>
	 * 
	 * @param s the UserInfo endpoint URL
	 */
	public void setServerUserInfoURL(String s) {
		this.serverUserInfoURL = s;
	}

	/**
	 * The requested response type of the OpenID Provider. Supported values
	 * are:
	 * <ul>
	 * <li>code id_token token</li>
	 * <li>code id_token</li>
	 * <li>code token</li>
	 * <li>code</li>
	 * <li>id_token token</li>
	 * <li>id_token</li>
	 * </ul>
	 * An <code>EapException</code> is thrown if an unsupported response type
	 * is set. An empty value clears the response type.
	 * 
	 */
	@Override
	public void setResponseType(String value) {
		// An empty value means "not set", and buildAuthorizationUrl then picks the default for the
		// grant type. The value is not trimmed here; the ResponseType parameter trims it first.
		if(EapUtil.isEmpty(value)){
			this.responseType = "";
			return;
		}
		if(!value.equals("code") &&
			!value.equals("id_token token") &&
			!value.equals("id_token") &&
			!value.equals("code id_token") &&
			!value.equals("code token") &&
			!value.equals("code id_token token"))
			throw new EapException(902, "Invalid response type: " + value);
		this.responseType = value;
	}

	/**
	 * The Oauth Grant Type which must be one of the following values;<br>
	 * <ul>
	 * <li>0 = Authorization Code</li>
	 * <li>1 = Implicit</li>
	 * <li>2 = Hybrid</li>
	 * </ul>
	 * The default grant type is Authorization Code Flow.
	 * <br>
	 * 
	 * @return the Oauth Grant Type
	 */
	@Override
	public int getGrantType() {
		return this.grantType;
	}

	/**
	 * Sets the Oauth Grant Type which must be one of the following values;<br>
	 * <ul>
	 * <li>0 = Authorization Code</li>
	 * <li>1 = Implicit</li>
	 * <li>2 = Hybrid</li>
	 * </ul>
	 * The default grant type is Authorization Code Flow. An
	 * <code>EapException</code> is thrown for an invalid value.
	 * <br>
	 * 
	 * @param n the Oauth Grant Type
	 */
	@Override
	public void setGrantType(int n) {
		if(n < 0 || n > 2)
			throw new EapException(202, "Invalid Grant Type");
		this.grantType = n;
	}

	/**
	 * Sets the URL of the OpenID Provider's JSON Web Key set (jwks_uri).
	 * <br>
	 * 
	 * @param value the jwks_uri contents
	 */
	public void setJwksURI(String value) {
		this.jwksUri = value;
	}

	/**
	 * Returns the JWKS URI of the authentication provider.
	 * <br>
	 * 
	 * @return the JWKS URI of the authentication provider
	 */
	public String getJwksURI() {
		return this.jwksUri;
	}

	/**
	 * Sets the signer key to use when verifying an ID Token. If no key is set,
	 * the key is looked up in the JSON Web Key set referenced by the jwks_uri.
	 * <br>
	 * 
	 * @param key the signer key to use when verifying an ID Token
	 */
	public void setSignerKey(SignerKey key) {
		this.signerKey = key;
	}

	/**
	 * Returns the signer key being used while verifying an ID Token.
	 * <br>
	 * 
	 * @return the signer key being used while verifying an ID Token
	 */
	public SignerKey getSignerKey() {
		return this.signerKey;
	}

	/**
	 * Returns the claims read from the last ID Token or UserInfo response.
	 * <br>
	 * 
	 * @return the claims read from the last ID Token or UserInfo response
	 */
	public IdTokenClaims getIdTokenClaims() {
		return this.idTokenClaims;
	}

	/**
	 * Returns the values browsed from the .well-known/openid-configuration
	 * document.
	 * <br>
	 * 
	 * @return the values browsed from the .well-known/openid-configuration document
	 */
	public ProviderMetadata getProviderMetadata() {
		return this.providerMetadata;
	}

	/**
	 * Clients can use this method to discover an Identity Provider by browsing
	 * the URL. The URL must be in this format:
	 * https://server/.well-known/openid-configuration. Endpoints that are not
	 * set yet are taken from the discovered metadata. This method throws an
	 * <code>EapException</code> if a required field is missing.
	 * <br>
	 * 
	 * @param url the URL of the authorization server
	 */
	public void discover(String url) {
        if(url.endsWith("/")) url = url.substring(0, url.length() - 1);
      	setRequestUrl(url);
      	setMethod(1);
     	// A missing required field throws here, before any endpoint below is copied.
     	parseDiscoveryDocument(EapUtil.readString(getResponseBody()));
    	// Endpoints set beforehand are kept; only empty ones take the discovered value.
    	if(EapUtil.isEmpty(this.getAuthorizationEndpoint()))
    		this.setAuthorizationEndpoint(providerMetadata.getAuthorizationEndpoint());
    	if(EapUtil.isEmpty(this.getTokenEndpoint()))
    		this.setTokenEndpoint(providerMetadata.getTokenEndpoint());
    	if(EapUtil.isEmpty(this.getServerUserInfoURL()))
    		this.setServerUserInfoURL(providerMetadata.getUserinfoEndpoint());
    	if(EapUtil.isEmpty(this.getJwksURI()))
    		this.setJwksURI(providerMetadata.getJwksUri());
	}

	/**
	 * After a successful call to <code>acquireAccessToken</code>, clients can
	 * call this method to obtain the claims that belong to the current
	 * authenticated end-user. This class throws an <code>EapException</code>
	 * if the access token or the server user info url is empty. It also
	 * throws an <code>EapException</code> if the received subject does not
	 * match the subject of the ID Token.
	 * <br>
	 */
	public void fetchUserInfo() {
    	if(EapUtil.isEmpty(this.getAccessToken()))
    		throw new EapException(202, "The AccessToken property must be set before calling this method.");
    	if(EapUtil.isEmpty(this.getServerUserInfoURL()))
    		throw new EapException(202, "The ServerUserInfoURL property must be set before calling this method.");
      	setRequestUrl(this.getServerUserInfoURL());
      	// The access token is sent as a Bearer value with the request.
      	addHeader("Authorization: Bearer " + this.getAccessToken());
      	setMethod(1);
     	// false reads only the profile claims, then compares sub with the subject of the previous
     	// ID Token.
     	parseClaims(EapUtil.readString(getResponseBody()), false);
	}

	/**
	 * Checks the response type against the grant type, runs the base class
	 * flow and verifies the received id_token (except for the 'code token'
	 * response type).
	 * <br>
	 */
	@Override
	public String buildAuthorizationUrl() {
		// This is a substring test on the scope string.
		if(!this.getScope().contains("openid"))
			throw new EapException(202, "scope must contain the 'openid' scope value");

		// The response type and grant type are checked against each other only when a response
		// type was set; if it is empty, the switch below supplies a default.
		if(!EapUtil.isEmpty(this.responseType)){
	    	if(this.grantType == 0 && (!this.responseType.equals("code")))
	    		throw new EapException(902, "Response type must be 'code' when authenticating using the Authorization Code Flow");
			if(this.grantType == 1 && (!this.responseType.equals("id_token token") && !this.responseType.equals("id_token")))
	    		throw new EapException(902, "Response type must be 'id_token token' or 'id_token' when authenticating using the Implicit Flow");
			if(this.grantType == 2 && (!this.responseType.equals("code id_token") && !this.responseType.equals("code token") && !this.responseType.equals("code id_token token")))
	    		throw new EapException(902, "Response type must be 'code id_token', 'code token' or 'code id_token token' when authenticating using the Hybrid Flow");
		}

		// Each flow sets the base class's response type, grant type and id_token requirement
		// before the base class builds the URL.
		switch(this.grantType){
		case 0: // Authorization Code Flow
			super.setResponseType("code");
			super.setGrantType(0);
			super.setIdTokenRequired(true);
			break;
		case 1: // Implicit Flow
			// An empty response type defaults to "id_token token", which also requires an access
			// token hash in the ID Token (see parseClaims).
			super.setResponseType(EapUtil.isEmpty(this.responseType) ? "id_token token" : this.responseType);
			// When responseType is empty, the result is true, which matches the "id_token token"
			// default.
			super.setIdTokenRequired(!this.responseType.equals("id_token"));
			// A fresh 32-byte random nonce is sent with every implicit or hybrid request. It is
			// stored below and compared with the nonce claim of the ID Token.
			setParam("nonce", EapUtil.encodeBase64(CryptoUtil.randomBytes(32)));
			super.setGrantType(1);
			break;
		case 2: // Hybrid Flow
			super.setResponseType(EapUtil.isEmpty(this.responseType) ? "code id_token token" : this.responseType);
			super.setIdTokenRequired(!this.responseType.equals("code id_token"));
			setParam("nonce", EapUtil.encodeBase64(CryptoUtil.randomBytes(32)));
			super.setGrantType(1);
			break;
		default:
			break;
		}

		// Keep the nonce to compare it with the one in the ID Token.
		this.nonce = getParam("nonce");

		// The nonce must be captured before this call because verifyIdToken, reached below,
		// compares the ID Token against it. The Authorization Code flow sets no nonce here, so
		// this.nonce takes whatever nonce parameter is already present.
		String sUrl = super.buildAuthorizationUrl();
		// Only "code token" skips verification. Every other flow, including the Authorization Code
		// flow with an empty response type, needs an id_token parameter after the base call.
		if(!this.responseType.equals("code token")){
			String sJws = getParam("id_token");
			if(EapUtil.isEmpty(sJws)) throw new EapException(901, "id_token is missing from the Token endpoint's response");
		    verifyIdToken(sJws);
		}
		return sUrl;
	}

	/**
	 * Use this method to reset this object without re-creating it.
	 */
	@Override
	public void reset() {
		// After the base reset, the openid scope and the require-openid flag are set again so that
		// buildAuthorizationUrl still accepts the scope. signerKey is not cleared here, so a key
		// set earlier still applies.
		super.reset();
       	serverUserInfoURL = "";
      	grantType = 0;
		providerMetadata = new ProviderMetadata();
		rawJson = "";
		responseType = "";
		jwksUri = "";
		idToken = "";
	    this.idTokenClaims = new IdTokenClaims();
        xmlDocument.reset();
        jws.reset();
		setRequireOpenId(true);
		addScope("openid");
	}

	/**
	 * Reads or sets one of this component's properties by name.
	 * <br>
	 * 
	 * @param p the value containing one or more aliases (tags)
	 * @throws EapException if a value is invalid
	 */
	@Override
	protected String resolveParameter(RequestParameter p) throws EapException {
		// Local Parameters:
		if(p.hasName("RawJson") && p.isQuery()){
			return rawJson;
		} else if(p.hasName("XPath")){
			if(p.isQuery()) return xmlDocument.getXPath();
			// Each XPath set re-parses rawJson, which holds the last discovery document, ID Token
			// payload or UserInfo response. A previous selection or a JWKS parse therefore does
			// not carry over.
			loadJson(rawJson);
			xmlDocument.select(p.getValue());
		} else if(p.hasName("XElement") && p.isQuery()){
			return xmlDocument.getElement();
		} else if(p.hasName("XParent") && p.isQuery()){
			return xmlDocument.getParent();
		} else if(p.hasName("XSubTree") && p.isQuery()){
			return xmlDocument.getSubTree();
		} else if(p.hasName("XText") && p.isQuery()){
			return xmlDocument.getText();
		} else if(p.hasName("XChildCount") && p.isQuery()){
			return "" + xmlDocument.getChildren().size();
		} else if(p.hasName("XChildName") && p.isQuery()){
			int n = p.getIndex();
			// An index outside the children returns "" through the final return.
			if(n >= 0 && n < xmlDocument.getChildren().size()) return ((XmlNode)xmlDocument.getChildren().get(n)).getName();
		} else if(p.hasName("XChildXText") && p.isQuery()){
			int n = p.getIndex();
			if(n >= 0 && n < xmlDocument.getChildren().size()) return ((XmlNode)xmlDocument.getChildren().get(n)).getText();
		} else if(p.hasName("ResponseType")){
			if(p.isQuery()){
				return this.responseType;
			} else {
				this.setResponseType(p.getValue().trim());
			}
		} else if(p.hasName("Display")){
			if(p.isQuery()){
				return getParam("display");
			} else {
				String s = p.getValue().trim();
				// An empty value removes the parameter only if one is set. With nothing set, the
				// empty value falls through to the validation branch below.
				if(EapUtil.isEmpty(s) && !EapUtil.isEmpty(getParam("display"))){
					removeParam("display");
				} else {
					if(s.equals("page") || s.equals("popup") || s.equals("touch") || s.equals("wap")){
						setParam("display", s);
					} else {
						throw new EapException(202, "Invalid display value. Valid value are: page, popup, touch, wap");
					}
				}
			}
		} else if(p.hasName("Prompt")){
			if(p.isQuery()){
				return getParam("prompt");
			} else {
				String s = p.getValue().trim();
				if(EapUtil.isEmpty(s) && !EapUtil.isEmpty(getParam("prompt"))){
					removeParam("prompt");
				} else {
					if(s.equals("none") || s.equals("login") || s.equals("consent") || s.equals("select_account")){
						setParam("prompt", s);
					} else {
						throw new EapException(202, "Invalid prompt value. Valid value are: none, login, consent, select_account");
					}
				}
			}
		} else if(p.hasName("IDToken") && p.isQuery()){
			return this.idToken;
		} else if(p.hasName("IDTokenHint")){
			if(p.isQuery()){
				return getParam("id_token_hint");
			} else {
				String s = p.getValue().trim();
				if(EapUtil.isEmpty(s) && !EapUtil.isEmpty(getParam("id_token_hint"))){
					removeParam("id_token_hint");
				} else {
					setParam("id_token_hint", s);
				}
			}
		} else if(p.hasName("LoginHint")){
			if(p.isQuery()){
				return getParam("login_hint");
			} else {
				String s = p.getValue().trim();
				if(EapUtil.isEmpty(s) && !EapUtil.isEmpty(getParam("login_hint"))){
					removeParam("login_hint");
				} else {
					setParam("login_hint", s);
				}
			}
		} else if(p.hasName("RequestClaims")){
			if(p.isQuery()){
				return getParam("claims");
			} else {
				String s = p.getValue().trim();
				if(EapUtil.isEmpty(s) && !EapUtil.isEmpty(getParam("claims"))){
					removeParam("claims");
				} else {
					setParam("claims", s);
				}
			}
		} else if(p.hasName("IDTokenACR") && p.isQuery()){
			return this.idTokenClaims.getAcr();
		} else if(p.hasName("IDTokenAMR") && p.isQuery()){
			return this.idTokenClaims.getAmr();
		} else {
			// Unknown names, and setting a name that supports only queries here, go to the base
			// class.
			return super.resolveParameter(p);
		}
		// Setting a value, or an index out of range, returns "".
		return "";
	}

	/**
	 * Forwards the authorization response to the listener, together with the
	 * current state parameter.<br>
	 * <br>
	 * 
	 * @param args the response header values
	 */
	@Override
	public void relayAuthResponse(String code, String error, String[] args, String[] vals) {
		// The state value is the one currently held in the request parameters.
		relayAuthResponse(code, error, getParam("state"), args, vals);
	}

	/**
	 * Forwards the authorization response to the listener, if any.<br>
	 * <br>
	 * 
	 * @param args the response header values
	 */
	public void relayAuthResponse(String code, String error, String state, String[] args, String[] vals) {
		if(listener != null) listener.relayAuthResponse(code, error, state, args, vals);
	}

    @Override
    public void onStringArrays(String[] names, String[] values){
    	if(listener != null) listener.onStringArrays(names, values);
    }

    @Override
    public void onCodeMessage(int code, String msg){
    	if(listener != null) listener.onCodeMessage(code, msg);
    }

    @Override
    public void onNamedIntMessage(String name, int code, String msg, String info){
    	if(listener != null) listener.onNamedIntMessage(name, code, msg);
    }

    @Override
    public void onNamedFlags(String name, boolean[] options){
    	if(listener != null) listener.onNamedFlags(name, options);
    }

	@Override
	public void onIntMessage(int code, String msg){
		// The base class handles the message first, then the listener sees it.
		super.onIntMessage(code, msg);
		if(listener != null) listener.onIntMessage(code, msg);
	}

    @Override
    public void onNamedValue(String name, String value){
    	if(listener != null) listener.onNamedValue(name, value);
    }

    @Override
    public void onRequestParams(String name, String alias, String query, String prompt, String def, boolean encrypt){
    	if(listener != null) listener.onRequestParams(name, alias, query, prompt, def, encrypt);
    }

    @Override
    public void onStatus(int code) {
    	// Only status 1 reaches the listener; other codes are dropped.
    	if(code == 1 && listener != null) listener.onStatus(code);
    }

    @Override
    public void onBinaryData(int direction, long length, int packetNum, byte[] bits){
    	// Only direction 1 is forwarded.
    	if(direction == 1 && listener != null) listener.onBinaryData(direction, length, packetNum, bits);
    }

    @Override
    public void onCode(int code) {
    	// Only code 1 is forwarded.
    	if(code == 1 && listener != null) listener.onCode(code);
    }

	@Override
	public void onStatusMessage(int code, String msg) {
		if(listener != null) listener.onStatusMessage(code, msg);
	}

	@Override
	public void onNamedCodeMessage(String name, int code, String msg) {
    	if(listener != null) listener.onNamedCodeMessage(name, code, msg);
    }

    @Override
    public void onCodeDetail(int code, String msg, String detail) {
    	if(listener != null) listener.onCodeDetail(code, msg, detail);
    }


    private String hashAlgorithmFor(String sAlg){
		// The digest size follows the suffix of the JWS algorithm, so RS256 maps to SHA-256.
		// Anything else throws 202.
		if("HS256".equals(sAlg) || "RS256".equals(sAlg) || "ES256".equals(sAlg) || "PS256".equals(sAlg)){
			return "SHA-256";
		} else if("HS384".equals(sAlg) || "RS384".equals(sAlg) || "ES384".equals(sAlg) || "PS384".equals(sAlg)){
			return "SHA-384";
		} else if("HS512".equals(sAlg) || "RS512".equals(sAlg) || "ES512".equals(sAlg) || "PS512".equals(sAlg)){
			return "SHA-512";
		} else {
			throw new EapException(202, "Invalid JWK 'alg' value: " + sAlg);
		}
    }

    /**
     * The order is HS, RS, ES, PS, each with 256/384/512, so RS256 is 3. That matches the fallback
     * used when a JWK has no alg.
     */
    private int algorithmIndex(String sAlg){
		if("HS256".equals(sAlg)){
			return 0;
		} else if("HS384".equals(sAlg)){
			return 1;
		} else if("HS512".equals(sAlg)){
			return 2;
		} else if("RS256".equals(sAlg)){
			return 3;
		} else if("RS384".equals(sAlg)){
			return 4;
		} else if("RS512".equals(sAlg)){
			return 5;
		} else if("ES256".equals(sAlg)){
			return 6;
		} else if("ES384".equals(sAlg)){
			return 7;
		} else if("ES512".equals(sAlg)){
			return 8;
		} else if("PS256".equals(sAlg)){
			return 9;
		} else if("PS384".equals(sAlg)){
			return 10;
		} else if("PS512".equals(sAlg)){
			return 11;
		} else {
			throw new EapException(202, "Invalid JWK 'alg' value: " + sAlg);
		}
    }

	/**
	 * Required fields throw 900 in order and stop at the first one missing. providerMetadata is
	 * replaced before the checks, so a failure leaves it partly filled while rawJson keeps its
	 * previous value.
	 */
	private void parseDiscoveryDocument(String sRawJson){
		loadJson(sRawJson);
		providerMetadata = new ProviderMetadata();

		// issuer:
		if(!xmlDocument.exists("/json/issuer"))
			throw new EapException(900, "Required field 'issuer' is missing");
		// getText reads the node that exists has just located. Every field below relies on this
		// pairing.
		providerMetadata.setIssuer(xmlDocument.getText());

		// authorization_endpoint:
		if(!xmlDocument.exists("/json/authorization_endpoint"))
			throw new EapException(900, "Required field 'authorization_endpoint' is missing'");
		providerMetadata.setAuthorizationEndpoint(xmlDocument.getText());

		// jwks_uri:
		if(!xmlDocument.exists("/json/jwks_uri"))
			throw new EapException(900, "Required field 'jwks_uri' is missing");
		providerMetadata.setJwksUri(xmlDocument.getText());

		// response_types_supported:
		if(!xmlDocument.exists("/json/response_types_supported"))
			throw new EapException(900, "Required field 'response_types_supported' is missing");
		providerMetadata.setResponseTypesSupported(readStringOrList(xmlDocument));

		// subject_types_supported:
		if(!xmlDocument.exists("/json/subject_types_supported"))
			throw new EapException(900, "Required field 'subject_types_supported' is missing");
		providerMetadata.setSubjectTypesSupported(readStringOrList(xmlDocument));

		// id_token_signing_alg_values_supported:
		if(!xmlDocument.exists("/json/id_token_signing_alg_values_supported"))
			throw new EapException(900, "Required field 'id_token_signing_alg_values_supported' is missing");
		providerMetadata.setIdTokenSigningAlgValues(readStringOrList(xmlDocument));

		// token_endpoint
		if(xmlDocument.exists("/json/token_endpoint"))
			providerMetadata.setTokenEndpoint(xmlDocument.getText());

		// userinfo_endpoint
		if(xmlDocument.exists("/json/userinfo_endpoint"))
			providerMetadata.setUserinfoEndpoint(xmlDocument.getText());

		// registration_endpoint
		if(xmlDocument.exists("/json/registration_endpoint"))
			providerMetadata.setRegistrationEndpoint(xmlDocument.getText());

		// scopes_supported
		if(xmlDocument.exists("/json/scopes_supported"))
			providerMetadata.setScopesSupported(readStringOrList(xmlDocument));

		// response_modes_supported
		if(xmlDocument.exists("/json/response_modes_supported"))
			providerMetadata.setResponseModesSupported(readStringOrList(xmlDocument));

		// grant_types_supported
		if(xmlDocument.exists("/json/grant_types_supported"))
			providerMetadata.setGrantTypesSupported(readStringOrList(xmlDocument));

		// acr_values_supported
		if(xmlDocument.exists("/json/acr_values_supported"))
			providerMetadata.setAcrValuesSupported(readStringOrList(xmlDocument));

		// id_token_encryption_alg_values_supported
		if(xmlDocument.exists("/json/id_token_encryption_alg_values_supported"))
			providerMetadata.setIdTokenEncryptionAlg(readStringOrList(xmlDocument));

		// id_token_encryption_enc_values_supported
		if(xmlDocument.exists("/json/id_token_encryption_enc_values_supported"))
			providerMetadata.setIdTokenEncryptionEnc(readStringOrList(xmlDocument));

		// userinfo_signing_alg_values_supported
		if(xmlDocument.exists("/json/userinfo_signing_alg_values_supported"))
			providerMetadata.setUserinfoSigningAlg(readStringOrList(xmlDocument));

		// userinfo_encryption_alg_values_supported
		if(xmlDocument.exists("/json/userinfo_encryption_alg_values_supported"))
			providerMetadata.setUserinfoEncryptionAlg(readStringOrList(xmlDocument));

		// userinfo_encryption_enc_values_supported
		if(xmlDocument.exists("/json/userinfo_encryption_enc_values_supported"))
			providerMetadata.setUserinfoEncryptionEnc(readStringOrList(xmlDocument));

		// request_object_signing_alg_values_supported
		if(xmlDocument.exists("/json/request_object_signing_alg_values_supported"))
			providerMetadata.setRequestObjectSigningAlg(readStringOrList(xmlDocument));

		// request_object_encryption_alg_values_supported
		if(xmlDocument.exists("/json/request_object_encryption_alg_values_supported"))
			providerMetadata.setRequestObjectEncryptionAlg(readStringOrList(xmlDocument));

		// request_object_encryption_enc_values_supported
		if(xmlDocument.exists("/json/request_object_encryption_enc_values_supported"))
			providerMetadata.setRequestObjectEncryptionEnc(readStringOrList(xmlDocument));

		// token_endpoint_auth_methods_supported
		if(xmlDocument.exists("/json/token_endpoint_auth_methods_supported"))
			providerMetadata.setTokenEndpointAuthMethods(readStringOrList(xmlDocument));

		// token_endpoint_auth_signing_alg_values_supported
		if(xmlDocument.exists("/json/token_endpoint_auth_signing_alg_values_supported"))
			providerMetadata.setTokenEndpointAuthSigningAlg(readStringOrList(xmlDocument));

		// display_values_supported
		if(xmlDocument.exists("/json/display_values_supported"))
			providerMetadata.setDisplayValues(readStringOrList(xmlDocument));

		// claim_types_supported
		if(xmlDocument.exists("/json/claim_types_supported"))
			providerMetadata.setClaimTypes(readStringOrList(xmlDocument));

		// claims_supported
		if(xmlDocument.exists("/json/claims_supported"))
			providerMetadata.setClaimsSupported(readStringOrList(xmlDocument));

		// service_documentation
		if(xmlDocument.exists("/json/service_documentation"))
			providerMetadata.setServiceDocumentation(xmlDocument.getText());

		// claims_locales_supported
		if(xmlDocument.exists("/json/claims_locales_supported"))
			providerMetadata.setClaimsLocales(readStringOrList(xmlDocument));

		// ui_locales_supported
		if(xmlDocument.exists("/json/ui_locales_supported"))
			providerMetadata.setUiLocales(readStringOrList(xmlDocument));

		// claims_parameter_supported
		if(xmlDocument.exists("/json/claims_parameter_supported"))
			providerMetadata.setClaimsParameterSupported(toBoolean(xmlDocument.getText()));

		// request_parameter_supported
		if(xmlDocument.exists("/json/request_parameter_supported"))
			providerMetadata.setRequestParameterSupported(toBoolean(xmlDocument.getText()));

		// request_uri_parameter_supported
		if(xmlDocument.exists("/json/request_uri_parameter_supported"))
			providerMetadata.setRequestUriParameterSupported(toBoolean(xmlDocument.getText()));

		// require_request_uri_registration
		if(xmlDocument.exists("/json/require_request_uri_registration"))
			providerMetadata.setRequireRequestUriRegistration(toBoolean(xmlDocument.getText()));

		// op_policy_uri
		if(xmlDocument.exists("/json/op_policy_uri"))
			providerMetadata.setOpPolicyUri(xmlDocument.getText());

		// op_tos_uri
		if(xmlDocument.exists("/json/op_tos_uri"))
			providerMetadata.setOpTosUri(xmlDocument.getText());

		// rawJson is updated only after the whole document has been read.
		this.rawJson = sRawJson;
	}

    // Returns the selected value, or its children's values joined with commas.
    private String readStringOrList(XmlJsonDocument doc){
    	// count() of 0 means a scalar value, which is returned as is.
    	if(doc.count() == 0) return doc.getText();
    	String s = "";
    	Vector v = doc.getChildren();
    	if(v.size() == 0) return s;
    	for(int i = 0; i < v.size(); i++){
    		s += ((XmlNode)v.get(i)).getText() + ",";
    	}
    	// The trailing comma is dropped, so ["code","id_token"] becomes "code,id_token".
    	return s.substring(0, s.length()-1);
    }

	private boolean toBoolean(String s){
		return Boolean.parseBoolean(s);
	}

	private void loadJson(String sRawJson){
       	// The document is reset before every parse so that no earlier selection or content
       	// remains.
       	xmlDocument.reset();
  		xmlDocument.setStrict(true);
  		xmlDocument.setNamespaceAware(true);
  		xmlDocument.setMode(3);
  		xmlDocument.parse(sRawJson);
	}

	private void verifyIdToken(String sJws){
		// Verify the signature of the ID Token
		//////////////////////////////////////////////////////////////////////
		this.idToken = sJws;
        // The raw token is kept for the IDToken query even if verification fails below.
        jws.reset();
        jws.setInput(EapUtil.toBytes(sJws));
        jws.parse();

    	// sAlg chooses the digest for at_hash and c_hash: the token header's alg, unless a JWK
    	// matched by kid carries one.
    	String sAlg = JwsProcessor.ALGORITHMS[jws.getSigningAlgorithm()];
    	// The JWKS is fetched only when no signer key was set. A key found here replaces signerKey
    	// and is reused by later calls.
    	if(signerKey.getKeys().length <= 0){
    		SignerKey foundKey = null;
    		String sJwks = "";
    		if(!EapUtil.isEmpty(getJwksURI())){
    			setRequestUrl(getJwksURI());
    			setMethod(1);
		    	sJwks = EapUtil.readString(getResponseBody()).trim();
		    	// The jwks_uri body must be a single JSON object; a bare array or other text
		    	// throws 900.
		    	if(!sJwks.startsWith("{") || !sJwks.endsWith("}"))
		    		throw new EapException(900, "Invalid JSON object referenced by jwks_uri");
       			loadJson(sJwks);
       			xmlDocument.select("/json/keys");
    			// count() is read again on every pass, so the selection must be back on /json/keys
    			// at the end of each iteration. Index i + 1 is used because the key path is
    			// one-based.
    			for(int i = 0; i < xmlDocument.count(); i++){
    				// Without a kid, the keys with use "sig" are tried one after another, and the
    				// first one that verifies is kept. A key whose verification throws is
    				// discarded.
    				if(EapUtil.isEmpty(jws.getKid())){
    					// Without a kid, try each signing key until one verifies
    					xmlDocument.select("/json/keys/[" + (i + 1) + "]/use");
    					if("sig".equals(xmlDocument.getText())){
    						xmlDocument.select("/json/keys/[" + (i + 1) + "]");
    						foundKey = new SignerKey(19, xmlDocument.getText(), "", "*");
    				        jws.setKey(foundKey);
    				        try {
    				        	jws.verify();
    				        	foundKey = jws.getKey();
    				        	break;
    				        } catch(EapException e){
    				        	foundKey = null;
    				    	}
    					}
    				} else {
    					xmlDocument.select("/json/keys/[" + (i + 1) + "]/kid");
    					// With a kid, the first key whose kid matches is chosen without a trial
    					// verification; the real check happens after the loop.
    					if(EapUtil.matches(xmlDocument.getText(), jws.getKid())){
    						if(xmlDocument.exists("/json/keys/[" + (i + 1) + "]/alg")){
    							jws.setAlg(algorithmIndex(xmlDocument.getText()));
    							sAlg = xmlDocument.getText();
    						} else {
    							// A matching key without alg falls back to index 3, which is
    							// RS256, the same as sAlg's default.
    							jws.setAlg(3);
    						}
    						xmlDocument.select("/json/keys/[" + (i + 1) + "]");
						    foundKey = new SignerKey(19, xmlDocument.getText(), "", "*");
    						break;
    					}
    				}
    				// This restores the selection that the loop condition counts.
    				xmlDocument.select("/json/keys");
    			}
    		}
	        // If no key matched, signerKey stays empty and the check below throws 903.
	        if(foundKey != null) signerKey = foundKey;
    	}
        if(signerKey.getKeys().length == 0)
        	throw new EapException(903, "No signer key was found. Verification cannot proceed.");
        jws.setKey(signerKey);
        try {
        	jws.verify();
        } catch(EapException e){
        	// A verifier error with code 202 is reported as 903; other codes pass through
        	// unchanged.
        	e = e.getCode() == 202 ? new EapException(903, "Failed to verify id_token") : e;
        	throw e;
        }

        //Validate the JWS Claims inside the ID Token
		//////////////////////////////////////////////////////////////////////
        parseClaims(jws.getPayload(), true);

		// Issuer Identifier for the OP must exactly match the value of the iss (issuer) Claim
        if(!EapUtil.isEmpty(providerMetadata.getIssuer()) && !EapUtil.matches(providerMetadata.getIssuer(), this.idTokenClaims.getIssuer()))
            throw new EapException(901, "Issuer does not match the issuer identifier of the OpenID Provider");

        // Client ID MUST be present in aud Claim
		if(!Arrays.asList(this.idTokenClaims.getAudience().split(",")).contains(getClientId()))
            throw new EapException(901, "Audience Claim does not contain current client's id");

        // if aud[] is longer than 1, then azp Claim must be present
		if(this.idTokenClaims.getAudience().contains(",") && EapUtil.isEmpty(this.idTokenClaims.getAzp()))
            throw new EapException(901, "Authorized party is missing");

        // if azp is present, it must equal Client ID
		if(!EapUtil.isEmpty(this.idTokenClaims.getAzp()) && !this.idTokenClaims.getAzp().equals(getClientId()))
            throw new EapException(901, "Authorized party is not equal to current client's id");

        // Skew between client & OP clocks up to boundary of one minute.
        if(this.idTokenClaims.getExpiration() < (EapUtil.now()/1000) - 60)
            throw new EapException(901, "ID Token has expired");

        // If a nonce value was sent in the Authentication Request, the nonce Claim must have the same value.
        if(!EapUtil.isEmpty(this.nonce) && !this.nonce.equals(this.idTokenClaims.getNonce()))
            throw new EapException(901, "Nonce was modified");

		// The at_hash Claim must equal the encoded left half of the Access Token's hash,
		// using the hash algorithm of the ID Token's signature.
		if(!EapUtil.isEmpty(this.idTokenClaims.getAtHash())){
			// The hash covers the access token using the digest named by sAlg, and only the left
			// half is encoded. For RS256, SHA-256 gives 32 bytes and the first 16 are
			// Base64-encoded.
			try {
				byte[] aHash = CryptoUtil.digest(hashAlgorithmFor(sAlg), EapUtil.toBytes(this.getAccessToken()));
				String sHash = EapUtil.encodeBase64(EapUtil.copyOf(aHash, 0, aHash.length / 2));
	            if(!this.idTokenClaims.getAtHash().equals(sHash)) throw new EapException(903, "Failed to verify Access Token Hash");
			} catch(CryptoException e){
				throw new EapException(e);
			}
		}

		// The c_hash Claim is computed the same way as at_hash, but on the code.
		if(!EapUtil.isEmpty(this.idTokenClaims.getCHash())){
			// The same left-half rule applies to the authorization code, so ES384 encodes the
			// first 24 of 48 SHA-384 bytes.
			try {
				byte[] aHash = CryptoUtil.digest(hashAlgorithmFor(sAlg), EapUtil.toBytes(this.getCode()));
				String sHash = EapUtil.encodeBase64(EapUtil.copyOf(aHash, 0, aHash.length / 2));
	            if(!this.idTokenClaims.getCHash().equals(sHash)) throw new EapException(903, "Failed to verify Code Hash");
			} catch(CryptoException e){
				throw new EapException(e);
			}
		}
	}

	private void parseClaims(String sRawJson, boolean bIsIdToken){
       	loadJson(sRawJson);
       	// The subject is captured before the claims object is replaced so that a UserInfo response
       	// can be compared with the ID Token. Claims that only an ID Token carries, such as iss,
       	// aud, exp and nonce, are lost after a UserInfo parse.
       	String sOldSubject = this.idTokenClaims.getSubject();
       	this.idTokenClaims = new IdTokenClaims();

		// iss:
       	// If this is an ID Token and the field is missing, throw an EapException
		if(bIsIdToken){
			if(!xmlDocument.exists("/json/iss"))
				throw new EapException(901, "Required field 'iss' is missing");
			this.idTokenClaims.setIssuer(xmlDocument.getText());
		}

		// sub:
		if(bIsIdToken){
			if(!xmlDocument.exists("/json/sub"))
				throw new EapException(901, "Required field 'sub' is missing");
			this.idTokenClaims.setSubject(xmlDocument.getText());
		}

		// aud:
		if(bIsIdToken){
			if(!xmlDocument.exists("/json/aud"))
				throw new EapException(901, "Required field 'aud' is missing");
			this.idTokenClaims.setAudience(this.readStringOrList(xmlDocument));
		}

		// exp:
		if(bIsIdToken){
			if(!xmlDocument.exists("/json/exp"))
				throw new EapException(901, "Required field 'exp' is missing");
			this.idTokenClaims.setExpiration(EapUtil.parseLong(xmlDocument.getText()));
		}

		// iat:
		if(bIsIdToken){
			if(!xmlDocument.exists("/json/iat"))
				throw new EapException(901, "Required field 'iat' is missing");
			this.idTokenClaims.setIssuedAt(EapUtil.parseLong(xmlDocument.getText()));
		}

		// auth_time:
		if(bIsIdToken && xmlDocument.exists("/json/auth_time"))
			this.idTokenClaims.setAuthTime(EapUtil.parseLong(xmlDocument.getText()));

		// nonce:
		if(bIsIdToken && xmlDocument.exists("/json/nonce"))
			this.idTokenClaims.setNonce(xmlDocument.getText());

		// acr:
		if(bIsIdToken && xmlDocument.exists("/json/acr"))
			this.idTokenClaims.setAcr(xmlDocument.getText());

		// amr:
		if(bIsIdToken && xmlDocument.exists("/json/amr"))
			this.idTokenClaims.setAmr(this.readStringOrList(xmlDocument));

		// azp:
		if(bIsIdToken && xmlDocument.exists("/json/azp"))
			this.idTokenClaims.setAzp(xmlDocument.getText());

		// at_hash:
		if(bIsIdToken){
			if(xmlDocument.exists("/json/at_hash")){
				this.idTokenClaims.setAtHash(xmlDocument.getText());
			} else {
				// at_hash is required when an access token is issued with the ID Token: in the
				// Hybrid flow with "code id_token token" or the default, and in the Implicit flow
				// with "id_token token" or the default.
				if((this.grantType == 2 && (EapUtil.isEmpty(this.responseType) || this.responseType.equals("code id_token token"))) ||
					(this.grantType == 1 && (EapUtil.isEmpty(this.responseType) || this.responseType.equals("id_token token"))))
					throw new EapException(901, "Required field 'at_hash' is missing");
			}
		}

		// c_hash:
		if(bIsIdToken){
			if(xmlDocument.exists("/json/c_hash")){
				this.idTokenClaims.setCHash(xmlDocument.getText());
			} else {
				// c_hash is required for every Hybrid response type.
				if(this.grantType == 2)
					throw new EapException(901, "Required field 'c_hash' is missing");
			}
		}

		// sub:
		if(xmlDocument.exists("/json/sub"))
			this.idTokenClaims.setSubject(xmlDocument.getText());
		// name:
		if(xmlDocument.exists("/json/name"))
			this.idTokenClaims.setName(xmlDocument.getText());
		// given_name:
		if(xmlDocument.exists("/json/given_name"))
			this.idTokenClaims.setGivenName(xmlDocument.getText());
		// family_name:
		if(xmlDocument.exists("/json/family_name"))
			this.idTokenClaims.setFamilyName(xmlDocument.getText());
		// middle_name:
		if(xmlDocument.exists("/json/middle_name"))
			this.idTokenClaims.setMiddleName(xmlDocument.getText());
		// nickname:
		if(xmlDocument.exists("/json/nickname"))
			this.idTokenClaims.setNickname(xmlDocument.getText());
		// preferred_username:
		if(xmlDocument.exists("/json/preferred_username"))
			this.idTokenClaims.setPreferredUsername(xmlDocument.getText());
		// profile:
		if(xmlDocument.exists("/json/profile"))
			this.idTokenClaims.setProfile(xmlDocument.getText());
		// picture:
		if(xmlDocument.exists("/json/picture"))
			this.idTokenClaims.setPicture(xmlDocument.getText());
		// website:
		if(xmlDocument.exists("/json/website"))
			this.idTokenClaims.setWebsite(xmlDocument.getText());
		// email:
		if(xmlDocument.exists("/json/email"))
			this.idTokenClaims.setEmail(xmlDocument.getText());
		// email_verified:
		if(xmlDocument.exists("/json/email_verified"))
			this.idTokenClaims.setEmailVerified(toBoolean(xmlDocument.getText()));
		// gender:
		if(xmlDocument.exists("/json/gender"))
			this.idTokenClaims.setGender(xmlDocument.getText());
		// birthdate:
		if(xmlDocument.exists("/json/birthdate"))
			this.idTokenClaims.setBirthdate(xmlDocument.getText());
		// zoneinfo:
		if(xmlDocument.exists("/json/zoneinfo"))
			this.idTokenClaims.setZoneinfo(xmlDocument.getText());
		// locale:
		if(xmlDocument.exists("/json/locale"))
			this.idTokenClaims.setLocale(xmlDocument.getText());
		// phone_number:
		if(xmlDocument.exists("/json/phone_number"))
			this.idTokenClaims.setPhoneNumber(xmlDocument.getText());
		// phone_number_verified:
		if(xmlDocument.exists("/json/phone_number_verified"))
			this.idTokenClaims.setPhoneNumberVerified(toBoolean(xmlDocument.getText()));
		// updated_at:
		if(xmlDocument.exists("/json/updated_at"))
			this.idTokenClaims.setUpdatedAt(EapUtil.parseLong(xmlDocument.getText()));
		// address:
		if(xmlDocument.exists("/json/address")){
			// formatted:
			if(xmlDocument.exists("/json/address/formatted"))
				this.idTokenClaims.setFormattedAddress(xmlDocument.getText());
			// street_address:
			if(xmlDocument.exists("/json/address/street_address"))
				this.idTokenClaims.setStreetAddress(xmlDocument.getText());
			// locality:
			if(xmlDocument.exists("/json/address/locality"))
				this.idTokenClaims.setLocality(xmlDocument.getText());
			// region:
			if(xmlDocument.exists("/json/address/region"))
				this.idTokenClaims.setRegion(xmlDocument.getText());
			// postal_code:
			if(xmlDocument.exists("/json/address/postal_code"))
				this.idTokenClaims.setPostalCode(xmlDocument.getText());
			// country:
			if(xmlDocument.exists("/json/address/country"))
				this.idTokenClaims.setCountry(xmlDocument.getText());
		}

    	// The sub value in the user info response must match the one from the id_token
		this.rawJson = sRawJson;
		// The check runs only when both subjects are present. rawJson already holds the UserInfo
		// body when the check throws 904.
		if(!bIsIdToken && !EapUtil.isEmpty(sOldSubject) && !EapUtil.isEmpty(this.idTokenClaims.getSubject()) && !sOldSubject.equals(this.idTokenClaims.getSubject()))
			throw new EapException(904, "Subject does not match the subject of the ID Token");
	}

    private String serverUserInfoURL = "";
    private OidcClientListener listener = null;
    private String rawJson = "";
	/**
	 * An empty value means "not set", and the grant type then picks the response type.
	 */
	private String responseType = "";
	private String jwksUri = "";
	private String idToken = "";
	/**
	 * This is compared with the nonce claim of the ID Token; an empty value skips that check.
	 */
	private String nonce = "";
	private int grantType = 0;
	private IdTokenClaims idTokenClaims = new IdTokenClaims();
	private ProviderMetadata providerMetadata = new ProviderMetadata();
	private SignerKey signerKey = new SignerKey();
	private XmlJsonDocument xmlDocument = null;
	private JwsVerifier jws = null;
}
