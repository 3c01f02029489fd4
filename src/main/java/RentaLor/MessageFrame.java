/*
 * Turns a type, status, code and payload into bytes and parses them back. encode writes a
 * placeholder int first, then the fields and payload, and finally overwrites that int with the
 * payload length. decode reads the fields in the same order and uses that length to decide how
 * many payload bytes to take.
 */
package RentaLor;

class MessageFrame
{
    private int length = 0;
    private int type = 0;//byte
    private int status = 0;//byte
    private int code = 0;
    private byte[] payload = null;

    public int getLength()
    {
        return length;
    }

    public int getStatus()
    {
        return status;
    }

    public int getCode()
    {
        return code;
    }

    public byte[] getPayload()
    {
        return payload;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setPayload(byte[] payload)
    {
        this.payload = payload;
    }

    public byte[] encode()
    {
        DataBuffer bufferedWriter = new DataBuffer();
        //set the default values 
        bufferedWriter.writeInt(0);
        // Only the low 8 bits of type and status are written. For example, 200 is stored as the
        // byte -56.
        bufferedWriter.writeByte((byte)type);
        bufferedWriter.writeByte((byte)status);
        bufferedWriter.writeNumber(code);
        
        // set the payload
        if ( payload != null) {
            // With a null payload nothing is written here, and the leading length is later set to
            // 0.
            bufferedWriter.writeBytes(payload);
        }
        
        //set the length at first place 
        bufferedWriter.setIntAt(0, payload == null?0:payload.length);
        
        return bufferedWriter.toByteArray();

    }

    /**
     * Decodes the frame fields from the given bytes.
     */
    public void decode(byte[] binaryData)
    {
        DataBuffer bufferedReader =  new DataBuffer(binaryData);
        length = bufferedReader.readInt();
        // Masking with 0xff undoes sign extension, so the stored byte -56 reads back as 200.
        type = bufferedReader.readByte()&0xff;
        status = bufferedReader.readByte()&0xff;
        code = bufferedReader.readNumber();
        payload = bufferedReader.readBytes(length);
    }
}
