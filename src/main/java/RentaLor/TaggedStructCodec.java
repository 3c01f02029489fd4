/*
 * Encodes and decodes a tagged structure whose sub-fields come in a fixed order: header, length,
 * body, an optional field tagged 160, trailer, footer, and an optional field tagged 161, all
 * wrapped under tag 48. Decoding is incremental: it stops at the first incomplete part and returns
 * the offset so a later call can resume. The two detected flags remember whether the presence of
 * each optional field has already been decided.
 */
package RentaLor;

class TaggedStructCodec extends StructCodec {
   HeaderCodec headerCodec = new HeaderCodec();
   LengthCodec lengthCodec = new LengthCodec();
   BodyCodec bodyCodec = new BodyCodec();
   OptionalFieldCodec flagOneCodec = new OptionalFieldCodec();
   BodyCodecBase trailerCodec = new BodyCodec();
   FooterCodec footerCodec = new FooterCodec();
   SecondOptionalFieldCodec flagTwoCodec = new SecondOptionalFieldCodec();
   private boolean flagOneDetected = false;
   private boolean flagTwoDetected = false;

   public TaggedStructCodec() {
      this.tag = 48;
      this.flagOneCodec.setPresent(false);
      this.flagTwoCodec.setPresent(false);
      this.flagOneCodec.tag = 160;
      this.flagTwoCodec.tag = 161;
   }

   @Override
   public void encode(OutputBuffer to) throws CryptoException {
      OutputBuffer contents = new OutputBuffer();
      this.headerCodec.encode(contents);
      this.lengthCodec.encode(contents);
      this.bodyCodec.encode(contents);
      if (this.flagOneCodec.isPresent()) {
         // The tags are set again before each write, so the optional fields are always written
         // with 160 and 161.
         this.flagOneCodec.setTag(160);
         this.flagOneCodec.encode(contents);
      }

      this.trailerCodec.encode(contents);
      this.footerCodec.encode(contents);
      if (this.flagTwoCodec.isPresent()) {
         this.flagTwoCodec.setTag(161);
         this.flagTwoCodec.encode(contents);
      }

      contents.wrap(this.tag);
      to.write(contents.toByteArray());
   }

   @Override
   protected int decodeContent(byte[] b, int offset) {
      offset = this.headerCodec.decode(b, offset);
      if (!this.headerCodec.complete) {
         return offset;
      } else {
         offset = this.lengthCodec.decode(b, offset);
         if (!this.lengthCodec.complete) {
            return offset;
         } else {
            offset = this.bodyCodec.decode(b, offset);
            if (!this.bodyCodec.complete) {
               return offset;
            } else {
               if (!this.flagOneDetected) {
                  // Whether the first optional field is present can only be decided by peeking at
                  // the next byte, so when no input is left the call returns to wait for more.
                  if (offset >= b.length) {
                     return offset;
                  }

                  this.detectFlagOne(b, offset);
               }

               if (this.flagOneCodec.isPresent()) {
                  offset = this.flagOneCodec.decode(b, offset);
               }

               offset = this.trailerCodec.decode(b, offset);
               if (!this.trailerCodec.complete) {
                  return offset;
               } else {
                  offset = this.footerCodec.decode(b, offset);
                  if (!this.footerCodec.complete) {
                     return offset;
                  } else {
                     // The second optional field comes last, so if the input ends right after the
                     // footer it is treated as absent and decoding finishes.
                     if (offset < b.length) {
                        if (!this.flagTwoDetected) {
                           this.detectFlagTwo(b, offset);
                        }

                        if (this.flagTwoCodec.isPresent()) {
                           offset = this.flagTwoCodec.decode(b, offset);
                        }
                     }

                     return this.endDecode(b, offset);
                  }
               }
            }
         }
      }
   }

   /**
    * Marks the first optional field present only when the tag peeked at offset is 160, and records
    * that the check happened so later calls do not peek again.
    */
   protected void detectFlagOne(byte[] b, int offset) {
      int flag = this.peekTag(b, offset);
      if (flag == 160) {
         this.flagOneCodec.setPresent(true);
      } else {
         this.flagOneCodec.setPresent(false);
      }

      this.flagOneDetected = true;
   }

   /**
    * Same check for the second optional field, using tag 161.
    */
   protected void detectFlagTwo(byte[] b, int offset) {
      int flag = this.peekTag(b, offset);
      if (flag == 161) {
         this.flagTwoCodec.setPresent(true);
      } else {
         this.flagTwoCodec.setPresent(false);
      }

      this.flagTwoDetected = true;
   }
}
