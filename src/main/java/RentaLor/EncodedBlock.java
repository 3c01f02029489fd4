/*
 * Serializes a block in a fixed order: id, length-prefixed payload, flags, length-prefixed
 * signature and length-prefixed trailer.
 */
package RentaLor;

class EncodedBlock {
   public int id = 0;
   public byte[] payload;
   public int flags = 0;
   public byte[] signature;
   public byte[] trailer;

   public byte[] toBytes() {
      DataBuffer writer = new DataBuffer();
      writer.writeInt(this.id);
      // A null array and an empty one both write length 0 and no bytes, so a reader cannot tell
      // them apart.
      int len = this.payload == null ? 0 : this.payload.length;
      writer.writeInt(len);
      if (len > 0) {
         writer.writeBytes(this.payload);
      }

      writer.writeInt(this.flags);
      len = this.signature == null ? 0 : this.signature.length;
      writer.writeInt(len);
      if (len > 0) {
         writer.writeBytes(this.signature);
      }

      len = this.trailer == null ? 0 : this.trailer.length;
      writer.writeInt(len);
      if (len > 0) {
         writer.writeBytes(this.trailer);
      }

      return writer.toByteArray();
   }
}
