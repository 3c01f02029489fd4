package RentaLor;

import java.util.Vector;

/**
 * The JwtProcessor object is used to encode, decode and process JSON Web Token
 * (JWT). Supports signed and encrypted JWTs.
 * 
 */
public class JwtProcessor extends TokenBase {
	private TextBuffer encodedPayload = new TextBuffer();
	private TextBuffer inputPayload = new TextBuffer();
	private TextBuffer outputPayload = new TextBuffer();
	private TextBuffer audience = new TextBuffer();
	private TextBuffer expiration = new TextBuffer();
	private TextBuffer issuedAt = new TextBuffer();
	private TextBuffer issuer = new TextBuffer();
	private TextBuffer jwtId = new TextBuffer();
	private TextBuffer notBefore = new TextBuffer();
	private TextBuffer subject = new TextBuffer();
	private Vector audienceList = new Vector();
	private Vector claimList = new Vector();
	private boolean encrypted;
	private TextBuffer audienceDelimiter = new TextBuffer();
	private boolean validateClaimTime;
	private JweProcessor jweProcessor;
	private JwsProcessor jwsProcessor;
	private JwtKey signingKey = null;
	private JwtKey verifyingKey = null;
	private JwtKey encryptionKey = null;
	private JwtListener listener;

	/**
	 * A parent that implements JwtListener receives log and claim events; any other parent leaves
	 * listener null and events are dropped.
	 */
	public JwtProcessor(Object parent, Object provider) {
		super(provider);
		if (parent instanceof JwtListener)
			listener = (JwtListener) parent;
		jweProcessor = new JweProcessor(parent, provider);
		jwsProcessor = new JwsProcessor(parent, provider);
		clearState();
		// The delimiter is set after clearState, which does not reset it, so reset() keeps any
		// delimiter configured later.
		audienceDelimiter.set(";");
		validateClaimTime = false;
	}

	/**
	 * The Audience claim for the JWT.
	 * 
	 * @return The Audience claim for the JWT.
	 */
	public String getAudience() {
		return audience.get();
	}

	/**
	 * The Audience claim for the JWT.
	 * 
	 * @param value
	 *            The Audience claim for the JWT.
	 */
	public void setAudience(String value) {
		audience.set(value);
	}

	/**
	 * The Expiration claim for the JWT.
	 * 
	 * @return The Expiration claim for the JWT.
	 */
	public String getExpiration() {
		return expiration.get();
	}

	/**
	 * The Expiration claim for the JWT.
	 * 
	 * @param value
	 *            The Expiration claim for the JWT.
	 */
	public void setExpiration(String value) {
		expiration.set(value);
	}

	/**
	 * The Issued At claim for the JWT.
	 * 
	 * @return The Issued At claim for the JWT.
	 */
	public String getIssuedAt() {
		return issuedAt.get();
	}

	/**
	 * The Issued At claim for the JWT.
	 * 
	 * @param value
	 *            The Issued At claim for the JWT.
	 */
	public void setIssuedAt(String value) {
		issuedAt.set(value);
	}

	/**
	 * The Issuer claim for the JWT.
	 * 
	 * @return The Issuer claim for the JWT.
	 */
	public String getIssuer() {
		return issuer.get();
	}

	/**
	 * The Issuer claim for the JWT.
	 * 
	 * @param value
	 *            The Issuer claim for the JWT.
	 */
	public void setIssuer(String value) {
		issuer.set(value);
	}

	/**
	 * The JWT Id claim for the JWT.
	 * 
	 * @return The JWT Id claim for the JWT.
	 */
	public String getJwtId() {
		return jwtId.get();
	}

	/**
	 * The JWT Id claim for the JWT.
	 * 
	 * @param value
	 *            The JWT Id claim for the JWT.
	 */
	public void setJwtId(String value) {
		jwtId.set(value);
	}

	/**
	 * The Not Before claim for the JWT.
	 * 
	 * @return The Not Before claim for the JWT.
	 */
	public String getNotBefore() {
		return notBefore.get();
	}

	/**
	 * The Not Before claim for the JWT.
	 * 
	 * @param value
	 *            The Not Before claim for the JWT.
	 */
	public void setNotBefore(String value) {
		notBefore.set(value);
	}

	/**
	 * The Subject claim for the JWT.
	 * 
	 * @return The Subject claim for the JWT.
	 */
	public String getSubject() {
		return subject.get();
	}

	/**
	 * The Subject claim for the JWT.
	 * 
	 * @param value
	 *            The Subject claim for the JWT.
	 */
	public void setSubject(String value) {
		subject.set(value);
	}

	/**
	 * The Content Encryption Algorithm to use.
	 * 
	 * @return The Content Encryption Algorithm to use.
	 */
	public int getContentEncryptionAlgorithm() {
		return (jweProcessor.getContentEncryptionAlgorithm());
	}

	/**
	 * The Content Encryption Algorithm to use.
	 * 
	 * @param value
	 *            the Content Encryption Algorithm to use.
	 */
	public void setContentEncryptionAlgorithm(int value) {
		jweProcessor.setContentEncryptionAlgorithm(value);
	}

	/**
	 * The Key Management Algorithm to use.
	 * 
	 * @return The Key Management Algorithm to use.
	 */
	public int getKeyManagementAlgorithm() {
		return (jweProcessor.getKeyManagementAlgorithm());
	}

	/**
	 * The Key Management Algorithm to use.
	 * 
	 * @param value
	 *            the Key Management Algorithm to use.
	 */
	public void setKeyManagementAlgorithm(int value) {
		jweProcessor.setKeyManagementAlgorithm(value);
	}

	/**
	 * The Signing Algorithm to use.
	 * 
	 * @return The Signing Algorithm to use.
	 */
	public int getSigningAlgorithm() {
		return (jwsProcessor.getSigningAlgorithm());
	}

	/**
	 * The Signing Algorithm to use.
	 * 
	 * @param value
	 *            the Signing Algorithm to use.
	 */
	public void setSigningAlgorithm(int value) {
		jwsProcessor.setSigningAlgorithm(value);
	}

	/**
	 * The Salt to use for Key Management Algorithms like PBES2.
	 * 
	 * @return The Salt to use for Key Management Algorithms like PBES2.
	 */
	public String getSalt() {
		return (jweProcessor.getSalt());
	}

	/**
	 * The Salt to use for Key Management Algorithms like PBES2.
	 * 
	 * @param value
	 *            the Salt to use for Key Management Algorithms like PBES2.
	 */
	public void setSalt(String value) {
		jweProcessor.setSalt(value);
	}

	/**
	 * The PartyUInfo (Producer Info) value for Content Key Generation.
	 * 
	 * @return The PartyUInfo (Producer Info) value for Content Key Generation.
	 */
	public byte[] getPartyUInfo() {
		return (jweProcessor.getPartyUInfo());
	}

	/**
	 * The PartyUInfo (Producer Info) value for Content Key Generation.
	 * 
	 * @param value
	 *            the PartyUInfo (Producer Info) value for Content Key
	 *            Generation.
	 */
	public void setPartyUInfo(byte value[]) {
		jweProcessor.setPartyUInfo(value);
		jwsProcessor.setPartyUInfo(value);
	}

	/**
	 * The Compression Algorithm to use prior to encryption or signing.
	 * 
	 * @return The Compression Algorithm to use prior to encryption or signing.
	 */
	public String getCompressionAlgorithm() {
		// After decoding, the getter reports from whichever processor handled the last token; the
		// setter always writes both.
		return encrypted ? jweProcessor.getCompressionAlgorithm() : jwsProcessor
				.getCompressionAlgorithm();
	}

	/**
	 * The Compression Algorithm to use prior to encryption or signing.
	 * 
	 * @param value
	 *            the Compression Algorithm to use prior to encryption or
	 *            signing.
	 */
	public void setCompressionAlgorithm(String value) {
		jweProcessor.setCompressionAlgorithm(value);
		jwsProcessor.setCompressionAlgorithm(value);
	}

	/**
	 * The encoded Json Web Token (JWT).
	 * 
	 * @return The encoded Json Web Token (JWT).
	 */
	public String getEncodedPayload() {
		return encodedPayload.get();
	}

	/**
	 * The encoded Json Web Token (JWT).
	 * 
	 * @param value
	 *            the encoded Json Web Token (JWT).
	 */
	public void setEncodedPayload(String value) {
		encodedPayload.set(value);
	}

	/**
	 * The private key to use for signing and decrypting.
	 * 
	 * @param key
	 *            the private key to use for signing and decrypting.
	 */
	public void setSigningKey(JwtKey key) {
		signingKey = key;
	}

	/**
	 * The private key to use for signing and decrypting.
	 * 
	 * @return The private key to use for signing and decrypting.
	 */
	public JwtKey getSigningKey() {
		return (signingKey);
	}

	/**
	 * The public key to use for verifying.
	 * 
	 * @param key
	 *            the public key to use for verifying.
	 */
	public void setVerifyingKey(JwtKey key) {
		verifyingKey = key;
	}

	/**
	 * The public key to use for verifying.
	 * 
	 * @return The public key to use for verifying.
	 */
	public JwtKey getVerifyingKey() {
		return (verifyingKey);
	}

	/**
	 * The public key to use for encrypting.
	 * 
	 * @param key
	 *            the public key to use for encrypting.
	 */
	public void setEncryptionKey(JwtKey key) {
		encryptionKey = key;
	}

	/**
	 * The public key to use for encrypting.
	 * 
	 * @return The public key to use for encrypting.
	 */
	public JwtKey getEncryptionKey() {
		return (encryptionKey);
	}

	/**
	 * The claim list.
	 * 
	 * @return The claim list.
	 */
	public Vector getClaimList() {
		return claimList;
	}

	/**
	 * The audience list.
	 * 
	 * @return The audience list.
	 */
	public Vector getAudienceList() {
		return audienceList;
	}

	/**
	 * Gets or sets a configuration setting. Some settings are passed on to
	 * the JWE and JWS processors.
	 * 
	 * @param setting
	 *            the setting to get or set
	 * @return the value of the setting, or an empty string when setting it
	 */
	@Override
	protected String config(ConfigSetting setting) throws TokenException {
		String value = "";
		// Shared settings are written to both processors, while a query reads from the one
		// matching the last token's kind.
		if (setting.hasName("CloseInputStreamAfterProcess")
				|| setting.hasName("CloseOutputStreamAfterProcess")
				|| setting.hasName("KeyEncoding")
				|| setting.hasName("StrictValidation")
				|| setting.hasName("SerializationMethod")
				|| setting.hasName("RawHeader")) {
			if (setting.isQuery()) {
				value = encrypted ? jweProcessor.config(setting) : jwsProcessor
						.config(setting);
			} else {
				jweProcessor.config(setting);
				jwsProcessor.config(setting);
			}
		} else if (setting.hasName("PBES2Count")
				|| setting.hasName("PBES2SaltLength")
				|| setting.hasName("CompressionAlgorithm")
				|| setting.hasName("PartyUInfo")
				|| setting.hasName("PartyVInfo")) {
			value = jweProcessor.config(setting);
		} else if (setting.hasName("IssuerCerts")
				|| setting.hasName("IncludeCertificateFormat")
				|| setting.hasName("AllowedSigningAlgorithms")) {
			value = jwsProcessor.config(setting);
		} else if (setting.hasName("AudienceDelimiter")) {
			if (setting.isQuery()) {
				value = audienceDelimiter.get();
			} else {
				audienceDelimiter.set(setting.getValue());
			}
		} else if (setting.hasName("InputMessage")) {
			if (setting.isQuery()) {
				value = inputPayload.get();
			} else {
				inputPayload.set(setting.getValue());
			}
		} else if (setting.hasName("OutputMessage") && setting.isQuery()) {
			value = getOutputMessage();
		} else if (setting.hasName("ValidateClaimTime")) {
			if (setting.isQuery()) {
				value = "" + validateClaimTime;
			} else {
				validateClaimTime = setting.getBooleanValue();
			}
		} else if (setting.hasName("IsSigned") && setting.isQuery()) {
			value = "" + !encrypted;
		} else if (setting.hasName("IsEncrypted") && setting.isQuery()) {
			value = "" + encrypted;
		} else {
			value = super.config(setting);
		}
		return (value);
	}

	/**
	 * Clears all claims, payloads and processor state.
	 * 
	 * @throws TokenException
	 *             if an error occurs
	 */
	public void reset() {
		clearState();
	}

	/**
	 * Encodes a JWT by filling out the JWS Header and signing it with the
	 * signing key.
	 * 
	 * @throws TokenException
	 *             if an error occurs
	 */
	public void encodeSigned() {
		signToken();
	}

	/**
	 * Decrypts the encoded JWE with the signing key and decodes its claims.
	 * 
	 * @throws TokenException
	 *             if an error occurs
	 */
	public void decodeEncryptedClaims() {
		decryptToken();
	}

	/**
	 * Encodes a JWT by filling out the JWE Header and encrypting the JWT.
	 * 
	 * @throws TokenException
	 *             if an error occurs
	 */
	public void encodeEncrypted() {
		encryptToken();
	}

	/**
	 * Encodes a JWT by filling out the JWS Header and signing it with the
	 * signing key.
	 * 
	 * @throws TokenException
	 *             if an error occurs
	 */
	public void encodeUnsigned() {
		signToken();
	}

	/**
	 * Decode a signed JWT.
	 * 
	 * @throws TokenException
	 *             if an error occurs
	 */
	public void decodeSignedClaims() {
		verifyToken();
	}

	/**
	 * Add a JWT audience.
	 * 
	 * @param audience
	 *            the audience to add
	 * @throws TokenException
	 *             if an error occurs
	 */
	public void addAudience(String audience, String value,
			int type) {
		storeAudience(audience, value, type);
	}

	/**
	 * Add a JWT claim.
	 * 
	 * @param name
	 *            the claim name
	 * @param value
	 *            the claim value
	 * @param type
	 *            the claim value type
	 * @throws TokenException
	 *             if an error occurs
	 */
	public void addClaim(String name, String value, int type) {
		ClaimListUtil.addClaim(claimList, name, value, type);
	}

	/**
	 * Decode the JWT into the individual claims.
	 * 
	 * @throws TokenException
	 *             if an error occurs
	 */
	public void decodeClaims() {
		decodeToken();
	}

	// ************************************************************************
	// Other methods (including Private Methods)
	// ************************************************************************

	/**
	 * Clears all claims, payloads and processor state.
	 * 
	 * @throws TokenException
	 *             if an error occurs
	 */
	private void clearState() throws TokenException {
		clearClaims();
		inputPayload.clear();
		outputPayload.clear();
		encodedPayload.clear();
		audienceList.clear();
		claimList.clear();
		jweProcessor.reset();
		jwsProcessor.reset();
		// Resets the kind flag so getters and shared settings queries go to the signing processor
		// until a JWE is handled.
		encrypted = false;
	}

	/**
	 * Uses the input message as payload if set, otherwise converts the
	 * claims into the Json text.
	 * 
	 * @exception TokenException
	 */
	/** Clears the registered claims: aud, exp, iat, iss, jti, nbf and sub. */
	private void clearClaims() {
		audience.clear();
		expiration.clear();
		issuedAt.clear();
		issuer.clear();
		jwtId.clear();
		notBefore.clear();
		subject.clear();
	}

	private void buildPayload(TextBuffer payload) {
		// A non-empty InputMessage replaces the claim fields entirely; claims are built only when
		// it is empty.
		if (inputPayload.length() > 0) {
			payload.setBytes(inputPayload.getBytes());
		} else {
			buildClaims(payload);
		}
	}

	/**
	 * Gets the input payload to process.
	 * 
	 * @return The encoded JWT.
	 */
	private String getInputToken() {
		// InputMessage, when set, takes priority over EncodedJWT as the token to decode.
		if (inputPayload.length() > 0) {
			return (inputPayload.get());
		}
		return (encodedPayload.get());
	}

	/**
	 * Gets the output payload, or the encoded JWT if there is none.
	 * 
	 * @return The output payload or the encoded JWT.
	 */
	private String getOutputMessage() {
		// Before any decode the output is empty, so this falls back to the encoded JWT produced by
		// the last encode.
		if (outputPayload.length() <= 0) {
			return (encodedPayload.get());
		}
		return (outputPayload.get());
	}

	/**
	 * Encodes a JWT by filling out the JWE Header and encrypting the JWT.
	 * 
	 * @exception TokenException
	 */
	private void encryptToken() {
		// Claims are copied into the processor each call; calling this twice on the same processor
		// adds them again unless it is reset.
		for (int i = 0; i < claimList.size(); i++) {
			ClaimPair claim = (ClaimPair) claimList.get(i);
			jweProcessor.addClaim(claim.getName(), claim.getValue(), claim.getType());
		}
		jweProcessor.setKey(encryptionKey);
		TextBuffer payload = new TextBuffer();
		buildPayload(payload);
		jweProcessor.setPayload(payload.getBytes());
		jweProcessor.encrypt();
		encodedPayload.set(jweProcessor.getOutput());
		// Clearing the output makes OutputMessage return the new encoded token.
		outputPayload.clear();
	}

	/**
	 * Decrypts the encoded JWE and decodes its claims.
	 * 
	 * @exception TokenException
	 */
	private void decryptToken() {
		String payload = getInputToken();
		// Decoding needs either InputMessage or EncodedJWT; code 301 is thrown when both are
		// empty.
		if (lengthOf(payload) <= 0) {
			throw new TokenException(
					301,
					"EncodedJWT must be set before attempting this operation.");
		}
		jweProcessor.setKey(signingKey);
		jweProcessor.setPayload(ByteConverter.toBytes(payload));
		jweProcessor.decrypt();
		outputPayload.set(jweProcessor.getOutput());
		// Claims are parsed first and then the claim list is replaced by the processor's claims;
		// parseClaims also refills the audience list and may throw 303 when time checks are on.
		parseClaims(outputPayload.get());
		copyClaims(jweProcessor.getClaims());
		encrypted = true;
	}

	/**
	 * Encodes a JWT by filling out the JWS Header and signing the JWT.
	 * 
	 * @exception TokenException
	 */
	private void signToken() {
		for (int i = 0; i < claimList.size(); i++) {
			ClaimPair claim = (ClaimPair) claimList.get(i);
			jwsProcessor.addClaim(claim.getName(), claim.getValue(), claim.getType());
		}
		TextBuffer payload = new TextBuffer();
		jwsProcessor.setKey(signingKey);
		buildPayload(payload);
		jwsProcessor.setPayload(payload.getBytes());
		jwsProcessor.sign();
		encodedPayload.set(jwsProcessor.getOutput());
		outputPayload.clear();
	}

	/**
	 * Decodes a signed JWT.
	 * 
	 * @exception TokenException
	 */
	private void verifyToken() {
		String payload = getInputToken();
		if (lengthOf(payload) <= 0) {
			throw new TokenException(
					301,
					"EncodedJWT must be set before attempting this operation.");
		}
		jwsProcessor.setKey(verifyingKey);
		jwsProcessor.setPayload(ByteConverter.toBytes(payload));
		jwsProcessor.verify();
		outputPayload.set(jwsProcessor.getOutput());
		parseClaims(outputPayload.get());
		copyClaims(jwsProcessor.getClaims());
		encrypted = false;
	}

	/**
	 * Decodes this JWT into the individual claims.
	 * 
	 * @exception TokenException
	 */
	private void decodeToken() {
		String payload = getInputToken();
		if (lengthOf(payload) <= 0) {
			throw new TokenException(
					301,
					"EncodedJWT must be set before attempting this operation.");
		}
		// The format is chosen by part count: five parts means JWE, anything else goes to the JWS
		// path.
		encrypted = isJwe(payload);
		if (encrypted) {
			jweProcessor.setPayload(ByteConverter.toBytes(payload));
			// decode reads the token without a key, so no signature or decryption step is run.
			jweProcessor.decode();
			copyClaims(jweProcessor.getClaims());
			outputPayload.set(jweProcessor.getOutput());
		} else {
			jwsProcessor.setPayload(ByteConverter.toBytes(payload));
			jwsProcessor.decode();
			copyClaims(jwsProcessor.getClaims());
			outputPayload.set(jwsProcessor.getOutput());
		}
		parseClaims(outputPayload.get());
	}

	/**
	 * Adds an entry to the audience list.
	 * 
	 * @param audience
	 *            the audience to add
	 * @exception TokenException
	 */
	private void storeAudience(String audience, String value, int type) {
		ClaimEntry entry = new ClaimEntry();
		entry.setName(audience);
		entry.setValue(value);
		entry.setType(type);
		audienceList.add(entry);
	}

	/**
	 * Copies all the claims from the source list into this class's claim list.
	 * 
	 * @param list
	 *            the list of claims
	 * @exception TokenException
	 */
	private void copyClaims(Vector list) {
		// Replaces the current claim list rather than adding to it.
		claimList.clear();
		for (int i = 0; i < list.size(); i++) {
			ClaimPair claim = (ClaimPair) list.get(i);
			ClaimListUtil.addClaim(claimList, claim.getName(), claim.getValue(), claim.getType());
		}
	}

	/**
	 * Converts the Claims list into the Json text
	 * 
	 * @exception TokenException
	 */
	private void buildClaims(TextBuffer payload) {
		// Value types: 2 = string, 3 = number
		JsonWrapper token = new JsonWrapper(this, this);
		token.startObject();
		if (audience.length() > 0) {
			Tokenizer audList = new Tokenizer();
			// The audience text is split on the delimiter with tokens trimmed, so "a; b" with ";"
			// gives ["a","b"].
			audList.setText(audience.get(),
					audienceDelimiter.get());
			audList.setTrimTokens(true);
			token.putName("aud");
			token.startArray();
			while (audList.hasMoreTokens()) {
				token.putValue(audList.nextToken(),
						2);
			}
			token.endArray();
		}
		if (expiration.length() > 0) {
			token.putProperty("exp",
					expiration.get(), 3);
		}
		if (issuedAt.length() > 0) {
			token.putProperty("iat", issuedAt.get(),
					3);
		}
		if (notBefore.length() > 0) {
			token.putProperty("nbf",
					notBefore.get(), 3);
		}
		if (issuer.length() > 0) {
			token.putProperty("iss", issuer.get(),
					2);
		}
		if (jwtId.length() > 0) {
			token.putProperty("jti", jwtId.get(),
					2);
		}
		if (subject.length() > 0) {
			token.putProperty("sub", subject.get(),
					2);
		}
		// Extra entries from the audience list are written after the registered claims, each with
		// its own value type.
		for (int i = 0; i < audienceList.size(); i++) {
			ClaimEntry a = (ClaimEntry) audienceList.get(i);
			token.putProperty(a.getName(), a.getValue(), a.getType());
		}
		token.endObject();
		payload.set(token.getText());
	}

	/**
	 * Iterates through all the top-level JWT claims, filling in the
	 * registered claims and the audience list and reporting each claim to
	 * the listener.
	 * 
	 * @exception TokenException
	 */
	private void parseClaims(String json) {
		// Children are selected by 1-based index, "/json/[1]" first and then "../[2]", "../[3]"
		// until a select fails.
		int index = 1;
		TextBuffer tempPath = new TextBuffer();
		// Every top-level claim, registered ones included, is added to the audience list again, so
		// this list mirrors the decoded token; no claim of an earlier token remains.
		audienceList.clear();
		clearClaims();
		JsonWrapper wrapper = new JsonWrapper(null,
				new Object());
		wrapper.setInput(json);
		wrapper.setStrict(true);
		wrapper.setInputMode(1);
		// A tree is built so nodes can be visited by path; a parse error is rethrown as code 302
		// with the parser message.
		wrapper.setBuildTree(true);
		try {
			wrapper.parse();
		} catch (TokenException e) {
			TextBuffer msg = new TextBuffer();
			msg.set("Failed to parse claims: ");
			msg.append(e.getMessage());
			throw new TokenException(302, msg.get());
		}
		tempPath.set("/json/[1]");
		boolean result = wrapper.select(tempPath.get());
		TextBuffer claimName = new TextBuffer();
		while (result == true) {
			String value = wrapper.getNodeValue();
			int valueType = wrapper.getNodeType();
			claimName.set(wrapper.getNodeName());
			storeAudience(claimName.get(), value, valueType);
			if (claimName.matches("iss")) {
				fireClaim("iss", value, valueType);
				issuer.set(value);
			} else if (claimName.matches("sub")) {
				fireClaim("sub", value, valueType);
				subject.set(value);
			} else if (claimName.matches("aud")) {
				// The aud array is walked by changing the selection, so the claim path is saved
				// first and restored in finally to keep the outer loop's "../[n]" relative to the
				// right node.
				tempPath.set(wrapper.getPath());
				audience.clear();
				try {
					// A string aud is taken as is; an array is joined with the delimiter, e.g.
					// ["a","b"] with ";" gives "a;b".
					if (valueType == 2) {
						audience.set(value);
					} else {
						// Join the array items with the audience delimiter
						int elemIndex = 1;
						TextBuffer itemPath = new TextBuffer();
						boolean subResult = wrapper
								.select("[1]");
						while (subResult == true) {
							if (audience.length() > 0)
								audience.append(audienceDelimiter
										.get());
							audience.append(wrapper
									.getNodeValue());
							itemPath.set("../[");
							elemIndex++;
							itemPath.appendInt(elemIndex);
							itemPath.appendChar(']');
							subResult = wrapper
									.select(itemPath.get());
						}
					}
					fireClaim("aud", audience.get(), 2);
				} finally {
					wrapper
							.setPath(tempPath.get());
				}
			} else if (claimName.matches("exp")) {
				fireClaim("exp", value, valueType);
				expiration.set(value);
			} else if (claimName.matches("nbf")) {
				fireClaim("nbf", value, valueType);
				notBefore.set(value);
			} else if (claimName.matches("iat")) {
				fireClaim("iat", value, valueType);
				issuedAt.set(value);
			} else if (claimName.matches("jti")) {
				fireClaim("jti", value, valueType);
				jwtId.set(value);
			} else {
				fireClaim(claimName.get(), value, valueType);
			}
			index++;
			tempPath.set("../[");
			tempPath.appendInt(index);
			tempPath.appendChar(']');
			result = wrapper.select(tempPath.get());
		}
		// Time is checked only when enabled and only after all claims are read; code 303 covers
		// both too early and too late.
		if ((validateClaimTime) && (checkValidity() != 0)) {
			throw new TokenException(303,
					"The JWT Claim is not within its validity period.");
		}
	}

	/**
	 * Is this a JWE?
	 * 
	 * @param fullToken
	 *            the Json Web Token Compact Serialization
	 * @return true if the token is a JWE
	 * @exception TokenException
	 */
	private boolean isJwe(String fullToken) {
		TokenParts builder = new TokenParts();
		TokenSplitter.split(fullToken, builder);
		// A JWE compact serialization has five parts
		if (builder.getPartCount() == 5) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Is this JWT currently valid based on its NotBefore and Expiration claims.
	 * 
	 * @return -1 the token is too early, 1 the token is too late, 0 otherwise.
	 */
	private int checkValidity() {
		long expireTime = 0;
		long notBeforeTime = 0;
		int result = 0;
		if (expiration.length() > 0) {
			// exp and nbf must be whole seconds; a non-numeric value throws NumberFormatException.
			expireTime = Long.parseLong(expiration.get());
		}
		if (notBefore.length() > 0) {
			notBeforeTime = Long.parseLong(notBefore.get());
		}
		// A zero or missing value counts as unset, so a token with neither claim is always valid.
		if ((expireTime > 0) || (notBeforeTime > 0)) {
			long now = currentTimeSeconds();
			// now equal to exp still counts as valid; only a later time fails.
			if (now < notBeforeTime) {
				result = -1;
			} else if (expireTime > 0 && now > expireTime) {
				result = 1;
			}
		}
		return (result);
	}

	/**
	 * Returns the current time in seconds.
	 * 
	 * @return The current time in seconds since the epoch.
	 */
	private long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000L;
	}

	@Override
	public void log(int level, String message) {
		if (listener != null)
			listener.onLog(level, message);
	}

	public void fireClaim(String name, String value, int type) {
		if (listener != null)
			listener.onClaim(name, value, type);
	}
}
