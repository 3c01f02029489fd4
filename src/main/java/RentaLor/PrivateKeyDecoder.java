package RentaLor;

import java.math.BigInteger;

/**
 * Decodes a passphrase-protected private key held in a byte buffer.
 */
class PrivateKeyDecoder extends KeyDecoderBase {
	/**
	 * Instantiates a key decoder.
	 * 
	 * @param rawPrivate
	 *            the PRIVATE key to base this Java key object off of, in
	 *            encrypted byte[] format
	 * @param passphrase
	 *            the passphrase used to encrypt the key above
	 * @throws KeyDecodeException
	 *             if the key cannot be decoded (most likely the wrong
	 *             passphrase was provided)
	 */
	public PrivateKeyDecoder(byte[] rawPrivate, String passphrase) {
		BufferReader keyReader;
		String encAlg;
		try {
			keyReader = new BufferReader(rawPrivate);
			// Skip the two leading fields
			keyReader.readString();
			keyReader.readString();
			encAlg = decodeName(keyReader.readEncodedString());
		} catch (Exception e) {
			// Any read failure is reported as a wrong password with code 280, whatever the actual
			// cause.
			throw new KeyDecodeException(280, "Error decoding key: password was incorrect.");
		}
		this.algorithm = resolveAlgorithm(encAlg);
		try {
			// Signum 1 makes the bytes a non-negative magnitude, so a leading byte of 0x80 or more
			// does not turn negative.
			this.keyValue = new BigInteger(1, keyReader.readByteArray());
		} catch (Exception e) {
			// Fail, most likely cause is bad password, but also guard
			// against any data-length problems.
			throw new KeyDecodeException(280,
					"Error decoding key: password was incorrect.");
		}

		// The passphrase is applied only after the algorithm and key value have been read.
		initialize(passphrase);
	}
}
