/*
 * Compresses written bytes through a DeflateEngine into a reusable 4096-byte buffer and sends each
 * produced chunk to a ByteSink. When a ZipKeyStream is set, each chunk is XOR-masked first. write
 * feeds input, finish ends the compressed stream, and finishOutput pushes out pending data.
 * writeShort and writeInt emit raw little-endian values straight to the sink, bypassing both the
 * deflater and the keystream.
 */
package RentaLor;

import java.io.IOException;

class DeflaterStream
{
    /**
     * While this is null, output goes out unmasked. It is set from outside this class.
     */
    protected ZipKeyStream keystream = null;

    private byte[] buffer = null;
    protected DeflateEngine deflater = null;
    protected ByteSink output = null;

    public DeflaterStream(ByteSink underlyingStream, DeflateEngine deflater)
    {
        this.output = underlyingStream;
        this.buffer = new byte[4096];
        this.deflater = deflater;
    }

    public DeflaterStream(ByteSink underlyingStream)
    {
        this(underlyingStream, new StandardDeflateEngine());
    }

    /**
     * Has an effect only with StandardDeflateEngine; any other engine ignores the level.
     */
    public void setLevel(int level)
    {
        if (this.deflater instanceof StandardDeflateEngine)
            ((StandardDeflateEngine)deflater).setLevel(level);
    }

    /**
     * Returns the count of compressed bytes produced, where 0 means the engine emitted nothing
     * this call.
     */
    private int fillBuffer() throws IOException
    {
        int count = this.deflater.deflate(buffer, 0, buffer.length);

        writeKeyed(buffer, count);

        return count;
    }

    /**
     * Masks the array in place, so the caller's buffer holds masked bytes afterwards. The unmasked
     * byte is saved first because the keystream is updated with the original value, not the
     * output.
     */
    public void writeKeyed(byte[] buffer, int length) throws IOException
    {
        if (keystream != null)
        {
            int i = 0;
            while (i < length)
            {
                byte b = buffer[i];

                buffer[i] = (byte)(buffer[i] ^ this.keystream.nextByte());

                this.keystream.update(b);

                i++;
            }
        }

        if (length > 0)
            output.write(buffer, 0, length);
    }

    /**
     * Feeds input in slices of at most 1000 bytes, so 2500 bytes go in as 1000, 1000 and 500. Each
     * slice is drained until the engine wants more input. A drain that yields 0 bytes while the
     * engine still holds input raises IOException.
     */
    public void write(byte[] b, int offset, int length) throws IOException
    {
        while (length > 0)
        {
            int outlen = length;

            if (outlen >= 1000)
                outlen = 1000;

            deflater.setInput(b, offset, outlen);
            while (!deflater.needsInput())
            {
                if (fillBuffer() > 0)
                    continue;

                if (deflater.needsInput())
                    break;
                else
                    throw new IOException("Failed to deflate input.");
            }
            offset += outlen;
            length -= outlen;
        }
    }

    public void finish() throws IOException
    {
        deflater.finish();

        while (!deflater.finished())
            fillBuffer();

        this.output.flush();
    }

    public void finishOutput() throws IOException
    {
        this.deflater.flush();

        while (!this.deflater.flushed())
        {
            // An empty drain while data is still pending ends with error code 199 instead of
            // looping forever.
            if (fillBuffer() <= 0 && !this.deflater.flushed())
                throw new ErrorCodeException(199, "Unable to deflate all input.");
        }

        // Collect the last compressed chunk
        int n = this.deflater.drain(buffer, 0, buffer.length);

        if (n > 0)
            writeKeyed(buffer, n);

        this.output.flush();
    }

    /**
     * Writes the low byte first, so 0x1234 becomes 0x34 then 0x12.
     */
    protected void writeShort(int s) throws IOException
    {
        this.output.writeByte((byte)s);
        this.output.writeByte((byte)(s >> 8));
    }

    /**
     * Two little-endian shorts, so 0x12345678 goes out as 78 56 34 12.
     */
    protected void writeInt(int i) throws IOException
    {
        this.writeShort(i);
        this.writeShort(i >> 16);
    }
}
