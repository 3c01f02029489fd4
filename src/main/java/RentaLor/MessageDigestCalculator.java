/*
 * Adapts a JDK MessageDigest to HashAlgorithm: hashCore feeds bytes in, and hashFinal returns the
 * digest.
 */
package RentaLor;

import java.security.MessageDigest;

/**
 * Wraps java.security.MessageDigest under HashAlgorithm. A null provider means the default provider
 * lookup.
 */
class MessageDigestCalculator extends HashAlgorithm
{
    private String algorithm;
    private String provider;

    private MessageDigest digest = null;

    /**
     * algorithmId is looked up from the name as given, while the JDK lookup uses its upper-case
     * form. initialize runs last, so digest exists before any hashing.
     */
    public MessageDigestCalculator(String algorithm, String provider) throws HashException
    {
        super();

        this.provider = provider;
        this.algorithmId = DigestAlgorithms.idOf(algorithm);
        this.algorithm = algorithm.toUpperCase();

        initialize();
    }

    /**
     * A second call replaces digest and discards any data already fed in.
     */
    @Override
    public void initialize() throws HashException
    {
        try
        {
            if (this.provider == null)
                this.digest = java.security.MessageDigest.getInstance(this.algorithm);
            else
                this.digest = java.security.MessageDigest.getInstance(this.algorithm, this.provider);
        }
        catch (Exception e)
        {
            throw new HashException(e.getMessage());
        }
    }

    @Override
    protected void hashCore(byte[] input, int offset, int len) throws HashException
    {
        try
        {
            this.digest.update(input, offset, len);
        }
        catch (Exception e)
        {
            throw new HashException(e.getMessage());
        }
    }

    /**
     * MessageDigest.digest resets the object, so the next input starts a fresh hash.
     */
    @Override
    protected byte[] hashFinal() throws HashException
    {
        return this.digest.digest();
    }
}
