/*
 * Expands a secret and a seed into a requested number of pseudo-random bytes. The variants are an
 * HMAC-SHA256 or HMAC-SHA384 expansion, a split-secret MD5 and SHA-1 XOR, and a construction that
 * feeds SHA-1 over growing prefixes into MD5. When CryptoSettings.fipsMode is on, the first three
 * variants route to fipsPrf, which drives the BouncyCastle FIPS KDF by reflection, and prfLegacy
 * refuses to run. Otherwise pHash performs the HMAC expansion that the non-FIPS paths share.
 */
package RentaLor;

import java.lang.reflect.Method;

public class KeyDerivation
{
    /**
     * Selectors read only by fipsPrf. They choose the TLS1_0 parameters, or the TLS1_2 parameters
     * with the first or second PRF constant.
     */
    private static int TLS10_MODE = 0;
    private static int SHA256_MODE = 1;
    private static int SHA384_MODE = 2;

    /**
     * On both paths the result is exactly size bytes long.
     */
    public static byte[] prfSha256(byte[] secret, byte[] seed, int size) throws CryptoOperationException
    {
        if (CryptoSettings.fipsMode)
            return fipsPrf(secret, seed, size, SHA256_MODE);
        else
        {
            Hmac hmac = CryptoFactory.createHmac("hmacsha256");
            CryptoFactory.setKey(hmac, secret);
            return pHash(hmac, seed, size);
        }
    }

    public static byte[] prfSha384(byte[] secret, byte[] seed, int size) throws CryptoOperationException
    {
        if (CryptoSettings.fipsMode)
            return fipsPrf(secret, seed, size, SHA384_MODE);
        else
        {
            Hmac hmac = CryptoFactory.createHmac("hmacsha384");
            CryptoFactory.setKey(hmac, secret);
            return pHash(hmac, seed, size);
        }
    }

    public static byte[] prfSplitMd5Sha1(byte[] secret, byte[] seed, int size) throws CryptoOperationException
    {
        if (CryptoSettings.fipsMode)
            return fipsPrf(secret, seed, size, TLS10_MODE);
        else
        {
            // Each half is ceil(len/2) bytes, so an odd length shares its middle byte. A 5-byte
            // secret gives s1 = bytes 0..2 and s2 = bytes 2..4.
            int len = secret.length;
            int secs = (int)Math.ceil(len / 2d);

            byte[] s1 = new byte[secs];
            byte[] s2 = new byte[secs];

            System.arraycopy(secret, 0, s1, 0, secs);
            System.arraycopy(secret, len - secs, s2, 0, secs);

            HmacMd5 hmacMd5 = new HmacMd5(s1);
            HmacSha1 hmacSha1 = new HmacSha1(s2);

            // Compute P_MD5 and P_SHA-1

            byte[] b1 = pHash(hmacMd5, seed, size);
            byte[] b2 = pHash(hmacSha1, seed, size);

            // Both pHash results are exactly size bytes, so b1 and b2 have equal length and the
            // XOR loop stays in range.
            byte[] output = new byte[b1.length];

            // XOR the result bytes

            for (int i = 0; i < output.length; i++)
            {
                output[i] = (byte)(b1[i] ^ b2[i]);
            }

            return output;
        }
    }

    /**
     * Each round takes SHA-1 over the prefix, the secret and the seed, then MD5 over the secret
     * and that SHA-1 digest. Round 1 uses one 0x41 byte as the prefix, round 2 two 0x42 bytes,
     * round 3 three 0x43 bytes. With size 40, three rounds copy 16, 16 and 8 bytes.
     */
    public static byte[] prfLegacy(byte[] secret, byte[] seed, int size) throws CryptoOperationException
    {
        if (CryptoSettings.fipsMode)
            throw new UnsupportedAlgorithmException("FIPS does not support this algorithm.");
        
        HashAlgorithm md5 = CryptoFactory.createHash("MD5");
        HashAlgorithm sha1 = CryptoFactory.createHash("SHA1");
        byte prefixByte = 0x41;
        
        byte[] result = new byte[size];

        // The prefix buffer holds 100 bytes, so prefixLength must stay at or below 100. That caps
        // the output at 100 rounds of 16 bytes each.
        byte[] prefixBytes = new byte[100];

        int prefixLength = 1;

        // Generate enough prefixes to cover the byte[] we are generating.

        int remaining = result.length;
        int offset = 0;

        // Each round appends one 16-byte MD5 digest; the last round copies only what still fits.
        while (remaining > 0)
        {

            // Generate the leading prefix for this iteration

            for (int i = 0; i < prefixLength; i++)
            {
                prefixBytes[i] = prefixByte;
            }

            // Compute SHA-1

            sha1.reset();
            sha1.transformBlock(prefixBytes, 0, prefixLength, prefixBytes, 0);
            sha1.transformBlock(secret, 0, secret.length, secret, 0);
            sha1.transformFinalBlock(seed, 0, seed.length);

            byte[] digest = CryptoFactory.getHash(sha1);

            // Compute MD5

            md5.reset();
            md5.transformBlock(secret, 0, secret.length, secret, 0);
            md5.transformFinalBlock(digest, 0, digest.length);

            digest = CryptoFactory.getHash(md5);

            // Add hash to result

            System.arraycopy(digest, 0, result, offset, Math.min(digest.length, remaining));

            // remaining drops by the full digest length even when fewer bytes were copied. It goes
            // negative after a partial last round, which ends the loop.
            remaining -= digest.length;
            offset += digest.length;

            prefixLength++;
            prefixByte++;
        }

        return result;
    }

    /**
     * Computes A(1) = HMAC(seed) and A(i+1) = HMAC(A(i)), and each output block is HMAC(A(i)
     * followed by the seed). ps keeps the seed in its last seed.length bytes, and only its front
     * is rewritten with A(i) each round. With 32-byte HMAC-SHA256 blocks and size 48, two rounds
     * copy 32 and then 16 bytes.
     */
    private static byte[] pHash(Hmac hmac, byte[] seed, int size) throws CryptoOperationException
    {
        byte[] output = new byte[size];
        int remaining = size;
        byte[] b = seed;
        byte[] ps = new byte[hmac.getHashSize() / 8 + seed.length];
        byte[] p;
        int offset = 0;

        System.arraycopy(seed, 0, ps, ps.length - seed.length, seed.length);

        while (remaining > 0)
        {
            // Cloned so that a and p are independent of the array computeHash hands back, because
            // a is kept across the next two HMAC calls.
            byte[] a = hmac.computeHash(b).clone();

            System.arraycopy(a, 0, ps, 0, a.length);

            p = hmac.computeHash(ps).clone();

            int encryptLength = Math.min(p.length, remaining);

            System.arraycopy(p, 0, output, offset, encryptLength);
            offset += encryptLength;
            remaining -= encryptLength;

            b = a;
        }

        return output;
    }

    /** Computes the TLS PRF through the BouncyCastle FIPS KDF, loaded by reflection. */
    private static byte[] fipsPrf(byte[] secret, byte[] seed, int size, int mode) throws CryptoOperationException
    {
        // generateBytes fills this array, so its length decides how many bytes the KDF produces.
        byte[] output = new byte[size];
        
        try 
        {
            Class tlsFactoryClass = Class.forName("org.bouncycastle.crypto.fips.FipsKDF$TLSOperatorFactory");

            Object tlsFactory = tlsFactoryClass.getConstructor().newInstance();

            Class fipsKDFClass = Class.forName("org.bouncycastle.crypto.fips.FipsKDF");
            Class tlsParametersClass = Class.forName("org.bouncycastle.crypto.fips.FipsKDF$TLSParameters");

            Method createKDFCalculator = tlsFactoryClass.getDeclaredMethod("createKDFCalculator", tlsParametersClass);
            
            Method usingMethod = null;
            Object parametersBuilder = new Object();
            
            // TLS10_MODE uses the TLS1_0 object itself as the builder. The other modes take TLS1_2
            // and pick a PRF by its position in the TLSPRF enum: index 0 for SHA256_MODE and index
            // 1 for SHA384_MODE.
            if (mode == TLS10_MODE)
            {
                Object tls1 = fipsKDFClass.getDeclaredField("TLS1_0").get(null);

                Class tlsOptionsBuilderClass = Class.forName("org.bouncycastle.crypto.fips.FipsKDF$TLSParametersBuilder");

                usingMethod = tlsOptionsBuilderClass.getMethod("using", byte[].class, String.class, byte[][].class);
                parametersBuilder = tls1;
            }
            else
            {
                Object tls2 = fipsKDFClass.getDeclaredField("TLS1_2").get(null);

                Class tlsPrfClass = Class.forName("org.bouncycastle.crypto.fips.FipsKDF$TLSPRF");

                Object[] prfValues = tlsPrfClass.getEnumConstants();

                Class tlsOptionsBuilderWithPrfClass = Class.forName("org.bouncycastle.crypto.fips.FipsKDF$TLSParametersWithPRFBuilder");
                
                Method withPrfMethod = tlsOptionsBuilderWithPrfClass.getMethod("withPRF", tlsPrfClass);
                
                usingMethod = tlsOptionsBuilderWithPrfClass.getMethod("using", byte[].class, String.class, byte[][].class);

                
                if (mode == SHA256_MODE)
                    parametersBuilder = withPrfMethod.invoke(tls2, prfValues[0]);
                else if (mode == SHA384_MODE)
                    parametersBuilder = withPrfMethod.invoke(tls2, prfValues[1]);
            }
            
            // The label is passed as an empty string, and the seed as the only element of the
            // byte[][] argument.
            Object tlsParams = usingMethod.invoke(parametersBuilder, secret, "", new byte[][]{ seed });
            
            Object calculator = createKDFCalculator.invoke(tlsFactory, tlsParams);
            
            Method generateBytes = Class.forName("org.bouncycastle.crypto.KDFCalculator").getMethod("generateBytes", byte[].class);
            
            generateBytes.invoke(calculator, new Object[] { output });
        }
        catch (Exception ex)
        {
            // Any failure, including a missing BouncyCastle class or method, surfaces as
            // CryptoOperationException carrying only the original message.
            throw new CryptoOperationException(ex.getMessage());
        }

        return output;
    }
}
