/*
 * Holds an EdDSA private key with its public key bytes, curve name and curve parameters.
 * getEncoded builds the encoded form on each call by giving a KeyInfoEncoder the algorithm
 * identifier for the curve id plus both byte arrays.
 */
package RentaLor;

import java.security.PrivateKey;

class EdDsaPrivateKey implements PrivateKey {

	private byte[] publicKey;
	private byte[] keyBytes;
	private String curveName;

	private CurveParams keyParams;

	public EdDsaPrivateKey(byte[] publicKey, byte[] keyBytes, String curveName, CurveParams keyParams) {
		this.keyParams = keyParams;
		this.publicKey = publicKey;
		this.keyBytes = keyBytes;
		this.curveName = curveName;
	}

	/**
	 * Measures the public key bytes, not the private ones, and gives 0 when no public key was
	 * supplied.
	 */
	public int size() {
		int size = 0;

		if (this.publicKey != null) {
			size = publicKey.length;
		}
		return size;
	}

	@Override
	public byte[] getEncoded() {

		KeyInfoEncoder pkInfo = new KeyInfoEncoder();
		pkInfo.algorithm = AlgorithmIds.identifier(this.keyParams.getCurveId());

		pkInfo.publicKey = this.publicKey;
		pkInfo.privateKey = this.keyBytes;

		return pkInfo.encode();
	}

	public byte[] getKeyBytes() {
		return this.publicKey;
	}

	public CurveParams getKeyParams() {
		return keyParams;
	}

	@Override
	public String getAlgorithm() {
		return "EdDSA";
	}

	@Override
	public String getFormat() {
		return "";
	}
}
