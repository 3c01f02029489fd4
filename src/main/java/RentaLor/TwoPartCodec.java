/*
 * ASN.1 object whose content is two components in order under tag 48, the DER SEQUENCE tag. encode
 * writes both into a temporary stream, wraps it and appends it to the caller's buffer. decode
 * starts the second component where the first ended. If either component is not decoded, it
 * returns at that offset.
 */
package RentaLor;

class TwoPartCodec extends Asn1Object
{
    Asn1Component first = new Asn1Component();
    Asn1Component second = new Asn1Component();

    public TwoPartCodec()
    {
        tag = 48;
    }

    @Override
    public void encode(DerOutputStream buffer) throws CryptoException
    {
        DerOutputStream stream = new DerOutputStream();
        first.encode(stream);
        second.encode(stream);
        stream.wrapWithTag(tag);
        buffer.write(stream.toByteArray());
    }

    @Override
    protected int decode(byte[] data, int offset)
    {
        int afterFirst = first.decode(data, offset);
        if (!first.decoded)
        {
            return afterFirst;
        }
        else
        {
            int afterSecond = second.decode(data, afterFirst);
            if (!second.decoded)
            {
                return afterSecond;
            }
            else
            {
                return finishDecode(data, afterSecond);
            }
        }
    }
}
