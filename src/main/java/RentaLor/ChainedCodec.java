/*
 * Codec that encodes two nested field codecs one after the other inside a single sequence wrapper,
 * and decodes them in the same order.
 */
package RentaLor;

class ChainedCodec extends FieldCodec {
   LeadingFieldCodec first = new LeadingFieldCodec();
   FieldCodec second = new FieldCodec();

   public ChainedCodec() {
      this.tag = 48;
      this.second.setPresent(false);
   }

   @Override
   public void encode(EncodeBuffer to) throws EncodingException {
      EncodeBuffer contents = new EncodeBuffer();
      this.first.encode(contents);
      this.second.encode(contents);
      contents.wrapSequence();
      to.write(contents.toByteArray());
   }

   @Override
   protected int decodeContent(byte[] buffer, int offset) {
      int off = this.first.decode(buffer, offset);
      if (!this.first.complete) {
         return off;
      } else {
         off = this.second.decode(buffer, off);
         if (!this.second.complete) {
            return off;
         } else {
            this.second.finish();
            return this.endDecode(buffer, off);
         }
      }
   }
}
