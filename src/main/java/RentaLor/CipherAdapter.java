/*
 * Wraps a CipherEngine behind a property-style API. Each getter reads straight from the engine,
 * and each setter or operation forwards to it, rethrowing any checked ComponentException as the
 * unchecked ComponentRuntimeException so callers need no throws clauses. Mode and padding are held
 * as int codes, and name-based accessors translate between those codes and the constants declared
 * here. The engine is built once in the constructor and is given this adapter, a CipherEvents
 * implementation, so its status and progress calls pass through onStatus and onProgress to
 * whichever listener is set at that moment.
 */
package RentaLor;

import java.io.InputStream;
import java.io.OutputStream;

public class CipherAdapter implements CipherEvents
{
    /**
     * Mode codes handed to the engine. No constant here has the value 6, so getModeName treats 6
     * as invalid and setModeName has no name for it.
     */
    public static final int MODE_CBC = 0;
    public static final int MODE_ECB = 1;
    public static final int MODE_OFB = 2;
    public static final int MODE_CFB = 3;
    public static final int MODE_CTS = 4;
    public static final int MODE_8OFB = 5;
    public static final int MODE_8CFB = 7;
    /**
     * Padding codes 0 to 4, matched one to one by getPaddingText and setPaddingText.
     */
    public static final int PADDING_PKCS7 = 0;
    public static final int PADDING_ZEROS = 1;
    public static final int PADDING_NONE = 2;
    public static final int PADDING_ANSIX923 = 3;
    public static final int PADDING_ISO10126 = 4;
    /**
     * Set only in the constructor and used by every accessor; no method here replaces it,
     * including release.
     */
    private CipherEngine engine = null;
    /**
     * Receiver of forwarded events. It may be null, in which case onStatus and onProgress drop the
     * event.
     */
    private CipherListener listener = null;

    /**
     * The shorter constructors both end in the three-argument one, passing null for the listener,
     * the owner or both.
     */
    public CipherAdapter()
    {
        this(null);
    }

    public CipherAdapter(CipherListener listener)
    {
        this(listener, null);
    }

    
    /**
     * A null callbackOwner is replaced by this adapter before the engine is created.
     */
    public CipherAdapter(CipherListener listener, Object callbackOwner)
    {
        this.listener = listener;

        try
        {
            // The adapter itself is the engine's first argument, next to the owner resolved from
            // callbackOwner.
            this.engine = new CipherEngine(this, callbackOwner == null ? this : callbackOwner);

            // The initializing flag stays true while the defaults are applied. Those defaults are
            // non-strict, CBC mode, empty key text, key, IV, salt, password and padding name,
            // auto-flush off, PKCS7 padding and block-open off.
            this.engine.initializing = true;
            this.engine.setStrict(false);
            this.engine.setMode(MODE_CBC);
            this.engine.setKeyText("");
            this.engine.setKey(new byte[0]);
            this.engine.setIv(new byte[0]);
            this.engine.setSalt(new byte[0]);
            this.engine.setPassword("");
            this.engine.setPaddingName("");
            this.engine.setAutoFlush(false);
            this.engine.setPadding(PADDING_PKCS7);
            this.engine.setBlockOpen(false);
        }
        catch (ComponentException ex)
        {
        }

        // This runs after the try block, so the flag is cleared even when one of the default
        // setters threw and the catch absorbed it.
        this.engine.initializing = false;
    }
	
    public void setListener(CipherListener listener)
    {
        this.listener = listener;
    }

    public int getMode()
    {
        return this.engine.getMode();
    }

    /**
     * Maps the engine's code to its name, e.g. 3 gives "CFB" and 7 gives "8CFB". Any other code
     * throws ComponentRuntimeException with the "invalid" message.
     */
    public String getModeName()
    {
        try
        {
            int val = this.getMode();

            switch (val)
            {
                case MODE_CBC:
                    return "CBC";
                case MODE_ECB:
                    return "ECB";
                case MODE_OFB:
                    return "OFB";
                case MODE_CFB:
                    return "CFB";
                case MODE_CTS:
                    return "CTS";
                case MODE_8OFB:
                    return "8OFB";
                case MODE_8CFB:
                    return "8CFB";
                default:
                    throw new ComponentException("The Enum value '" + val + "' is invalid.");
            }
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    public void setMode(int val)
    {
        try
        {
            this.engine.setMode(val);
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Names match case-insensitively, so "cfb" and "CFB" both call setMode(MODE_CFB). A null or
     * unknown name throws before the engine is touched.
     */
    public void setModeName(String val)
    {
        try
        {
            if (val == null)
                throw new ComponentException("The Enum string value can't be null.");

            if (val.equalsIgnoreCase("CBC"))
                this.setMode(MODE_CBC);
            else if (val.equalsIgnoreCase("ECB"))
                this.setMode(MODE_ECB);
            else if (val.equalsIgnoreCase("OFB"))
                this.setMode(MODE_OFB);
            else if (val.equalsIgnoreCase("CFB"))
                this.setMode(MODE_CFB);
            else if (val.equalsIgnoreCase("CTS"))
                this.setMode(MODE_CTS);
            else if (val.equalsIgnoreCase("8OFB"))
                this.setMode(MODE_8OFB);
            else if (val.equalsIgnoreCase("8CFB"))
                this.setMode(MODE_8CFB);
            else
                throw new ComponentException("The Enum string value '" + val + "' is invalid.");
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    public String getIvText()
    {
        return this.engine.getIvText();
    }

    public void setKeyText(String val)
    {
        try
        {
            this.engine.setKeyText(val);
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Returns whatever the engine returns; unlike setKey, no clone is made on this side.
     */
    public byte[] getKey()
    {
        return this.engine.getKey();
    }

    /**
     * Hands the engine a clone, so later edits to the caller's array do not change the stored key.
     * Null is passed on as null.
     */
    public void setKey(byte[] val)
    {
        try
        {
            this.engine.setKey(val != null ? val.clone() : null);
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Builds the key from the startIndex and endIndex slice through ByteUtils.copyRange, and
     * leaves index checking to that helper.
     */
    public void setKeyRange(byte[] val, int startIndex, int endIndex)
    {
        try
        {
            this.engine.setKey(ByteUtils.copyRange(val, startIndex, endIndex));
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Decodes with the engine's current encoding, so the same text can yield different key bytes
     * under different encodings.
     */
    public void setKeyEncoded(String val)
    {
        try
        {
            this.engine.setKey(ByteUtils.decode(val, this.engine.getEncoding()));
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    public byte[] getIv()
    {
        return this.engine.getIv();
    }

    /**
     * Same cloning rule as setKey: the engine never holds the caller's array.
     */
    public void setIv(byte[] val)
    {
        try
        {
            this.engine.setIv(val != null ? val.clone() : null);
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    public void setIvRange(byte[] val, int startIndex, int endIndex)
    {
        try
        {
            this.engine.setIv(ByteUtils.copyRange(val, startIndex, endIndex));
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Uses the engine's encoding in the same way as setKeyEncoded.
     */
    public void setIvEncoded(String val)
    {
        try
        {
            this.engine.setIv(ByteUtils.decode(val, this.engine.getEncoding()));
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    public byte[] getSalt()
    {
        return this.engine.getSalt();
    }

    /**
     * Same cloning rule as setKey and setIv.
     */
    public void setSalt(byte[] val)
    {
        try
        {
            this.engine.setSalt(val != null ? val.clone() : null);
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    public void setSaltRange(byte[] val, int startIndex, int endIndex)
    {
        try
        {
            this.engine.setSalt(ByteUtils.copyRange(val, startIndex, endIndex));
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    public void setSaltEncoded(String val)
    {
        try
        {
            this.engine.setSalt(ByteUtils.decode(val, this.engine.getEncoding()));
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    public String getOutputText()
    {
        return this.engine.getOutputText();
    }

    public void setPassword(String val)
    {
        try
        {
            this.engine.setPassword(val);
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    public String getPaddingName()
    {
        return this.engine.getPaddingName();
    }

    public void setPaddingName(String val)
    {
        try
        {
            this.engine.setPaddingName(val);
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Returns the engine's buffer without cloning it here.
     */
    public byte[] getBuffer()
    {
        return this.engine.getBuffer();
    }

    public boolean isAutoFlush()
    {
        return this.engine.isAutoFlush();
    }

    public void setAutoFlush(boolean val)
    {
        try
        {
            this.engine.setAutoFlush(val);
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    public int getPadding()
    {
        return this.engine.getPadding();
    }

    /**
     * Translates the padding code, e.g. 4 gives "ISO10126". Any code outside 0 to 4 throws
     * ComponentRuntimeException.
     */
    public String getPaddingText()
    {
        try
        {
            int val = this.getPadding();

            switch (val)
            {
                case PADDING_PKCS7:
                    return "PKCS7";
                case PADDING_ZEROS:
                    return "ZEROS";
                case PADDING_NONE:
                    return "NONE";
                case PADDING_ANSIX923:
                    return "ANSIX923";
                case PADDING_ISO10126:
                    return "ISO10126";
                default:
                    throw new ComponentException("The Enum value '" + val + "' is invalid.");
            }
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    public void setPadding(int val)
    {
        try
        {
            this.engine.setPadding(val);
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Case-insensitive like setModeName, so "pkcs7" selects PADDING_PKCS7. A null or unknown text
     * throws and leaves the padding unchanged.
     */
    public void setPaddingText(String val)
    {
        try
        {
            if (val == null)
                throw new ComponentException("The Enum string value can't be null.");

            if (val.equalsIgnoreCase("PKCS7"))
                this.setPadding(PADDING_PKCS7);
            else if (val.equalsIgnoreCase("ZEROS"))
                this.setPadding(PADDING_ZEROS);
            else if (val.equalsIgnoreCase("NONE"))
                this.setPadding(PADDING_NONE);
            else if (val.equalsIgnoreCase("ANSIX923"))
                this.setPadding(PADDING_ANSIX923);
            else if (val.equalsIgnoreCase("ISO10126"))
                this.setPadding(PADDING_ISO10126);
            else
                throw new ComponentException("The Enum string value '" + val + "' is invalid.");
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    public boolean isBlockOpen()
    {
        return this.engine.isBlockOpen();
    }

    public void setBlockOpen(boolean val)
    {
        try
        {
            this.engine.setBlockOpen(val);
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Unlike the other getters, this one takes an argument and can throw, so it gets the same
     * wrapping as the setters.
     */
    public String getEncodedText(String val)
    {
        try
        {
            return this.engine.getEncodedText(val);
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    public void reset()
    {
        try
        {
            this.engine.reset();
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * The block operations only delegate to the engine. Both arguments and the returned array pass
     * through unchanged, and engine failures surface as ComponentRuntimeException.
     */
    public byte[] encryptBlock(byte[] input, boolean count)
    {
        try
        {
            return this.engine.encryptBlock(input, count);
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    public void flushBlock()
    {
        try
        {
            this.engine.flushBlock();
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    public byte[] decryptBlock(byte[] val, boolean strip)
    {
        try
        {
            return this.engine.decryptBlock(val, strip);
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    public void closeBlock()
    {
        try
        {
            this.engine.closeBlock();
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * The stream is handed to the engine as is; this adapter neither opens nor closes it.
     */
    public void setInputStream(InputStream val)
    {
        try
        {
            this.engine.setInputStream(val);
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    public void setOutputStream(OutputStream val)
    {
        try
        {
            this.engine.setOutputStream(val);
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Guarded by a null check on engine. A ComponentException from the engine's release is
     * rethrown unchecked.
     */
    public void release()
    {
        try
        {
            if (this.engine != null)
                this.engine.release();
        }
        catch (ComponentException ex)
        {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Reached through the engine. Because listener is read at call time, a setListener call takes
     * effect from the next event on.
     */
    @Override
    public void onStatus(int percentDone, String message)
    {
        if (this.listener != null)
            this.listener.onStatus(percentDone, message);
    }

    /**
     * Same forwarding rule as onStatus; the byte count and percentage pass through untouched.
     */
    @Override
    public void onProgress(long bytesReceived, int percentDone)
    {
        if (this.listener != null)
            this.listener.onProgress(bytesReceived, percentDone);
    }
}
