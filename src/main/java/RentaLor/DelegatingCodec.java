/*
 * Codec that hands encoding and decoding straight to one inner content codec and copies its
 * completion flag; once complete, decode consumes nothing and returns the offset unchanged.
 */
package RentaLor;

class DelegatingCodec extends StructCodec {
   ContentCodec inner = new ContentCodec();

   @Override
   public void encode(OutputBuffer to) throws CryptoException {
      this.inner.encode(to);
   }

   @Override
   public int decode(byte[] b, int offset) throws CryptoException {
      if (this.complete) {
         return offset;
      } else {
         offset = this.inner.decode(b, offset);
         this.complete = this.inner.complete;
         return offset;
      }
   }
}
