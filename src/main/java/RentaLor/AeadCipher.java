package RentaLor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AEAD cipher backed by the JCE Cipher class; encryption and decryption go through GcmEncryptor
 * and GcmDecryptor.
 */
class AeadCipher extends CipherAlgorithm
{
    /**
     * AEAD algorithm name, such as "aesgcm".
     */
    private String cipherName;

    /**
     * Provider name such as "BC".
     */
    private String providerName;

    /**
     * Constructor.
     */
    public AeadCipher(String algName, String provName)
    {
        blockSizes = new SizeRange[]
        {
            new SizeRange(128, 128, 0),
        };
        // Keys of 128, 192 or 256 bits; the default is 256.
        keySizes = new SizeRange[]
        {
            new SizeRange(128, 256, 64),
        };
        // IVs from 96 to 128 bits, while generateIv always makes 96.
        ivSizes = new SizeRange[]
        {
            new SizeRange(96, 128, 8)
        };
        keySize = 256;
        blockSize = 128;
        streamBlockSize = 128;
        cipherName = algName;
        providerName = provName;

        try
        {
            // The default tag is 96 bits, that is 12 bytes; a ChaCha20-Poly1305 tag is always 128.
            setTagLength(algName.equals("aesgcm") || algName.equals("aes-gcm") ? 96 : 128);
        }
        catch (CipherSetupException e)
        {
            // will not happen
        }
    }

    /**
     * Init key.
     *
     * @throws CipherSetupException  Invalid key size.
     */
    @Override
    public void generateKey() throws CipherSetupException
    {
        // keySize is in bits, so 256 gives 32 random bytes.
        setKey(SecureRandomSource.nextKeyBytes(keySize / 8));
    }

    /**
     * Init iv.
     *
     * @throws CipherSetupException  Unknown IV size.
     */
    @Override
    public void generateIv() throws CipherSetupException
    {
        setIv(SecureRandomSource.nextBytes(12));  // GCM suggests IV size be 12 bytes (96 bits)
    }

    /**
     * Creates an encrypting cipher.
     *
     * @param key The cipher key.
     * @param iv  The cipher initial value or nonce.
     * @param aad Additional authenticaion information.
     *
     * @return Cipher.
     *
     * @throws CipherSetupException An error occured.
     */
    @Override
    public AuthenticatedCipher createEncryptor
    (
            byte[] key,
            byte[] iv,
            byte[] aad
    )
            throws CipherSetupException
    {
        checkJavaVersion();

        SecretKey secretKey = null;
        // Only "aesgcm" and "aes-gcm" produce an AES key; any other name produces a CHACHA key.
        if (cipherName.equals("aesgcm") || cipherName.equals("aes-gcm"))
        {
            secretKey = new SecretKeySpec(key, "AES");
        }
        else
        {
            secretKey = new SecretKeySpec(key, "CHACHA");
        }

        return new GcmEncryptor(secretKey, iv, aad, getTagLength(), streamBlockSize, providerName);
    }

    /**
     * Creates a decrypting cipher.
     *
     * @param key The cipher key.
     * @param iv  The cipher initial value or nonce.
     * @param aad Additional authenticaion information.
     * @param tag Bytes giving the tag.
     *
     * @return Cipher.
     *
     * @throws CipherSetupException  An error occured.
     */
    @Override
    public AuthenticatedCipher createDecryptor
    (
            byte[] key,
            byte[] iv,
            byte[] aad,
            byte[] tag
    )
            throws CipherSetupException
    {
        checkJavaVersion();

        SecretKey secretKey = null;
        if (cipherName.equals("aesgcm") || cipherName.equals("aes-gcm"))
        {
            secretKey = new SecretKeySpec(key, "AES");
        }
        else
        {
            secretKey = new SecretKeySpec(key, "CHACHA");
        }

        return new GcmDecryptor(secretKey, iv, aad, tag, getTagLength(), streamBlockSize, providerName);
    }

    /**
     * checkJavaVersion.
     *
     * @throws CipherSetupException  Unsupported Java version.
     */
    public static void checkJavaVersion() throws CipherSetupException
    {
        // Parses the major Java version: "1.8.0_292" becomes "8.0_292" and major 8, "11.0.2" gives
        // 11, "17-ea" gives 17.
        String version = System.getProperty("java.version");

        // Versions before 9 are reported as 1.x
        if (version.startsWith("1."))
        {
            version = BufferUtils.tail(version, 2);
        }

        int dot = version.indexOf('.');
        int dash = version.indexOf('-');

        int major = Integer.parseInt(version.substring(0, (dot > -1) ? dot : ((dash > -1) ? dash : version.length())));
        // Java 6 and earlier are rejected.
        if (major <= 6)
        {
            throw new CipherSetupException("AEAD cipher only support after Java SE 7.");
        }
    }

    /**
     * GcmEncryptor class.
     */
    class GcmEncryptor extends BlockEncryptor implements AuthenticatedCipher
    {
        /**
         * Cipher object.
         */
        private Cipher cipher;

        /**
         * Cipher iv.
         */
        private byte[] iv = null;

        /**
         * Additional authenticaion information.
         */
        private byte[] aad = null;

        /**
         * Cipher key.
         */
        private SecretKey key = null;

        /**
         * Provider name.
         */
        private String provider;

        /**
         * This message's tag.
         */
        private byte[] tag = null;

        /**
         * Construct an instance of this class.
         */
        protected GcmEncryptor
        (
                SecretKey key,
                byte[]    iv,
                byte[]    aad,
                int       tagSize,
                int       blockSize,
                String    providerName
        )
        {
            // Block and stream sizes are 16 bytes; the data is processed by the external Cipher,
            // not by encryptBlock.
            super(iv, 16, 16, 1, 1, blockSize);
            this.aead = true;
            this.streaming = true;
            this.externalCipher = true;

            this.key = key;
            this.iv = iv;
            this.aad = aad;
            this.provider = providerName; // maybe null

            try
            {
                // The tag length is stored on the outer cipher, so it is shared with other
                // encryptors and decryptors made from it.
                AeadCipher.this.setTagLength(tagSize);
            }
            catch (CipherSetupException e)
            {
                // will not happen
            }

            cipher = null;
        }

        /**
         * Block encryption is not supported here.
         *
         * @throws Exception Always.
         */
        @Override
        protected void encryptBlock() throws Exception
        {
            // With externalCipher set, block encryption is not used, so this call always fails.
            throw new CipherSetupException("Fips should not call encrypt.");
        }

        /**
         * updateCipher.
         *
         * @param inputData     Array containing data to encrypt.
         * @param inputOffset   Offset where data starts.
         * @param inputLength   Number of bytes to encrypt.
         * @param outputData    Buffer to place encrypted data.
         * @param outputOffset  Offset into data for output buffer.
         *
         * @return Number of bytes of encrypted data.
         *
         * @throws Exception An error occured.
         */
        protected int updateCipher
        (
                byte[] inputData,
                int    inputOffset,
                int    inputLength,
                byte[] outputData,
                int    outputOffset
        ) throws Exception
        {
            // The Cipher is created lazily on first use and kept after doFinal, where it refuses a
            // second message that would reuse this key and IV.
            if (cipher == null)
            {
                // An AES key selects AES/GCM; the CHACHA key selects ChaCha20-Poly1305, which takes
                // its nonce as an IvParameterSpec.
                boolean aes = key.getAlgorithm().equals("AES");
                if (provider == null)
                {
                    cipher = Cipher.getInstance(aes ? "AES/GCM/NoPadding" : "ChaCha20-Poly1305");
                }
                else
                {
                    cipher = Cipher.getInstance(aes ? "AES/GCM/NoPadding" : "ChaCha20-Poly1305", provider);
                }
                // GCMParameterSpec and updateAAD are looked up by reflection so the class still
                // loads on runtimes without them.
                Class<?> gcmSpecClass = Class.forName("javax.crypto.spec.GCMParameterSpec");
                Constructor<?> specConstructor = gcmSpecClass.getConstructor(int.class, byte[].class);
                Object parameterSpec = aes ? specConstructor.newInstance(AeadCipher.this.getTagLength(), iv) : new IvParameterSpec(iv);

                cipher.init(Cipher.ENCRYPT_MODE, key, (AlgorithmParameterSpec)parameterSpec);
                Method updateAADMethod = Cipher.class.getMethod("updateAAD", byte[].class);
                // AAD must be supplied before any data is passed to the cipher.
                updateAADMethod.invoke(cipher, aad);
            }

            return cipher.update(inputData, inputOffset, inputLength, outputData, outputOffset);
        }

        /**
         * finishEncrypt.
         *
         * @param input   Array containing last bytes of data to encrypt.
         * @param pos    Offset into the array where remaining data starts.
         * @param rem    Number of remaining bytes to encrypt.
         *
         * @return byte array containing encrypted data.
         *
         * @throws Exception An error occured.
         */
        protected byte[] finishEncrypt
        (
                byte[] input,
                int    pos,
                int    rem
        ) throws Exception
        {
            // Negative pos or rem pass this check and fail later.
            if (pos + rem > input.length)
            {
                throw new Exception("Offset and length combination goes beyond bounds of array.");
            }

            byte[] output = new byte[rem];

            // encrypt the last block of original message
            int len = updateCipher(input, pos, rem, output, 0);
            // encrypt the final block
            this.tag = cipher.doFinal();
            // first few bytes could be the remainder block in previous step
            if (this.tag.length - AeadCipher.this.getTagLength() / 8 != rem - len)
            {
                throw new Exception("Tag size invalid.");
            }

            if (len < rem)
            {
                // Held-back ciphertext is moved into the output, and only the real tag is kept.
                System.arraycopy(this.tag, 0, output, len, rem - len);
                this.tag = BufferUtils.slice(this.tag, rem - len, this.tag.length - (rem - len));
            }

            return output;
        }

        /**
         * update.
         *
         * @param inputData     Array containing data to encrypt.
         * @param inputOffset   Offset where data starts.
         * @param inputLength   Number of bytes to encrypt.
         * @param outputData    Buffer to place encrypted data.
         * @param outputOffset  Offset into data for output buffer.
         *
         * @return Number of bytes of encrypted data.
         *
         * @throws Exception An error occured.
         */
        @Override
        public int update
        (
                byte[] inputData,
                int    inputOffset,
                int    inputLength,
                byte[] outputData,
                int    outputOffset
        ) throws Exception
        {
            return updateCipher(inputData, inputOffset, inputLength, outputData, outputOffset);
        }

        /**
         * doFinal.
         *
         * @param input   Array containing data to encrypt.
         * @param pos    Offset where data starts.
         * @param rem    Number of bytes to encrypt.
         *
         * @return Byte array containing encrypted result.
         *
         * @throws Exception An error occured.
         */
        @Override
        public byte[] doFinal
        (
                byte[] input,
                int    pos,
                int    rem
        ) throws Exception
        {
            return finishEncrypt(input, pos, rem);
        }

        /**
         * getTag.
         */
        @Override
        public byte[] getTag()
        {
            return this.tag;
        }

        /**
         * setTag.
         */
        @Override
        public void setTag(byte[] tag)
        {

        }
    }

    /**
     * GcmDecryptor class.
     */
    class GcmDecryptor extends BlockDecryptor implements AuthenticatedCipher
    {
        /**
         * Cipher object.
         */
        private Cipher cipher;

        /**
         * Cipher iv.
         */
        private byte[] iv = null;

        /**
         * Additional authenticaion information.
         */
        private byte[] aad = null;

        /**
         * Cipher key.
         */
        private SecretKey key = null;

        /**
         * Provider name.
         */
        private String provider;

        /**
         * This message's tag.
         */
        private byte[] tag = null;

        /**
         * Construct an instance of this class.
         */
        protected GcmDecryptor
        (
                SecretKey key,
                byte[]    iv,
                byte[]    aad,
                byte[]    tag,
                int       tagSize,
                int       blockSize,
                String    providerName
        )
        {
            super(iv, 16, 16, 1, 1, blockSize);
            this.aead = true;
            this.streaming = true;
            this.externalCipher = true;

            this.key = key;
            this.iv = iv;
            this.aad = aad;
            this.tag = tag;
            this.provider = providerName; // maybe null

            try
            {
                AeadCipher.this.setTagLength(tagSize);
            }
            catch (CipherSetupException e)
            {
                // will not happen
            }

            cipher = null;
        }

        /**
         * Block decryption is not supported here.
         *
         * @throws Exception Always.
         */
        @Override
        protected void decryptBlock() throws Exception
        {
            // With externalCipher set, block decryption is not used, so this call always fails.
            throw new CipherSetupException("Fips should not call decrypt.");
        }

        /**
         * updateCipher.
         *
         * @param inputData     Array containing data to decrypt.
         * @param inputOffset   Offset where input data starts.
         * @param inputLength   Number of bytes to decrypt.
         * @param outputData    Array to place the result.
         * @param outputOffset  Offset into the result array.
         *
         * @throws Exception An error occured.
         */
        protected int updateCipher
        (
                byte[] inputData,
                int    inputOffset,
                int    inputLength,
                byte[] outputData,
                int    outputOffset
        ) throws Exception
        {
            // The Cipher is created lazily and dropped after each finish, so every message starts
            // with a fresh init using this IV.
            if (cipher == null)
            {
                // An AES key selects AES/GCM; the CHACHA key selects ChaCha20-Poly1305, which takes
                // its nonce as an IvParameterSpec.
                boolean aes = key.getAlgorithm().equals("AES");
                if (provider == null)
                {
                    cipher = Cipher.getInstance(aes ? "AES/GCM/NoPadding" : "ChaCha20-Poly1305");
                }
                else
                {
                    cipher = Cipher.getInstance(aes ? "AES/GCM/NoPadding" : "ChaCha20-Poly1305", provider);
                }
                Class<?> gcmSpecClass = Class.forName("javax.crypto.spec.GCMParameterSpec");
                Constructor<?> specConstructor = gcmSpecClass.getConstructor(int.class, byte[].class);
                Object parameterSpec = aes ? specConstructor.newInstance(AeadCipher.this.getTagLength(), iv) : new IvParameterSpec(iv);

                cipher.init(Cipher.DECRYPT_MODE, key, (AlgorithmParameterSpec)parameterSpec);
                Method updateAADMethod = Cipher.class.getMethod("updateAAD", byte[].class);
                updateAADMethod.invoke(cipher, aad);
            }

            return cipher.update(inputData, inputOffset, inputLength, outputData, outputOffset);
        }

        /**
         * finishDecrypt.
         *
         * @param input   Array containing last bytes of data to decrypt.
         * @param pos    Offset into the array where remaining data starts.
         * @param rem    Number of remaining bytes to decrypt.
         *
         * @return byte array containing decrypted data.
         *
         * @throws Exception An error occured.
         */
        protected byte[] finishDecrypt
        (
                byte[] input,
                int    pos,
                int    rem
        ) throws Exception
        {
            // prevent possible IndexOutOfBoundsException
            // the length check is important here
            // data could be horribly damanged during transmitting
            // in case the check it's not enough, pos and/or rem could be negative
            if (pos + rem > input.length)
            {
                throw new Exception("Offset and length combination goes beyond bounds of array.");
            }

            // Make sure a tag is present
            if (this.tag.length <= 0 && AeadCipher.this.getTagLength() != 0)
            {
                throw new CryptoException("Tag must be specified.");
            }

            // Make sure our tag is the right size
            String msg = "Failed to decrypt: invalid cipher/tag.";
            // The tag must be exactly tagLength/8 bytes, for example 12 bytes for 96 bits.
            if (AeadCipher.this.getTagLength() / 8 != this.tag.length)
            {
                throw new CryptoException(2001, msg);
            }

            // decrypt the last block of original message
            byte[] output = new byte[rem];
            // GCM decryption may hold back all plaintext until the tag is verified, so len is
            // often 0.
            int len = updateCipher(input, pos, rem, output, 0);

            // a BadPaddingException could be thrown here
            byte[] finalBytes = cipher.doFinal(this.tag);
            cipher = null;

            // careful with stream data
            if (len == 0)
            {
                return finalBytes;
            }

            // Otherwise the plaintext from update and doFinal is joined in order.
            byte[] result = new byte[len + finalBytes.length];
            System.arraycopy(output, 0, result, 0, len);
            System.arraycopy(finalBytes, 0, result, len, finalBytes.length);

            return result;
        }

        /**
         * doFinal.
         *
         * @param inputData     Array of data to decrypt.
         * @param inputOffset   Offset where data starts.
         * @param inputLength   Number of bytes to decrypt.
         *
         * @return Bytes containing result.
         *
         * @throws Exception An error occured.
         */
        @Override
        public byte[] doFinal
        (
                byte[] inputData,
                int    inputOffset,
                int    inputLength
        ) throws Exception
        {
            return finishDecrypt(inputData, inputOffset, inputLength);
        }

        /**
         * update.
         *
         * @param inputData     Array containing data to decrypt.
         * @param inputOffset   Offset where input data starts.
         * @param inputLength   Amount of data to decrypt.
         * @param outputData    Array in which to place result.
         * @param outputOffset  Offset into output array.
         *
         * @return Number of bytes of result.
         *
         * @throws Exception  An error occured.
         */
        @Override
        public int update
        (
                byte[] inputData,
                int    inputOffset,
                int    inputLength,
                byte[] outputData,
                int    outputOffset
        ) throws Exception
        {
            return updateCipher(inputData, inputOffset, inputLength, outputData, outputOffset);
        }

        /**
         * getTag.
         */
        @Override
        public byte[] getTag()
        {
            return this.tag;
        }
        
        /**
         * setTag.
         */
        @Override
        public void setTag(byte[] tag)
        {
            this.tag = tag;
        }        
    }
}
