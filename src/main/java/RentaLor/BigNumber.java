/*
 * Represents signed integers of up to 768 32-bit words, lowest word first, as a magnitude with a
 * separate sign flag, and does arithmetic on them through static methods that write into output
 * objects supplied by the caller. add and subtract settle the signs first, then hand the unsigned
 * work to addMagnitude and subtractMagnitude. divide reduces by shift-and-subtract, and modPow
 * builds Montgomery exponentiation from divide, multiply, modInverse and montgomeryMultiply.
 * compareMagnitude relies on size having no leading zero words. The shared ZERO and ONE objects
 * are read by setZero, setRandomBits and increment, so their contents must not be changed.
 */
package RentaLor;

public class BigNumber{
	 /**
	  * Masks a sign-extended int down to its unsigned 32-bit value inside a long, so that word
	  * arithmetic can carry past bit 31 without wrapping.
	  */
	 public static long UNSIGNED_MASK=0xFFFFFFFFL;
	 /**
	  * Fixed capacity of every digits array, so 24576 bits; the overflow checks compare sizes and
	  * word indexes against it.
	  */
	 public static short MAX_WORDS=768;
	 public static String OVERFLOW_MESSAGE="Number too large";
	 public static String DIVIDE_BY_ZERO_MESSAGE="Division by zero";
	 /**
	  * Its words are copied over other numbers to clear them, so they must stay zero.
	  */
	 public static BigNumber ZERO=new BigNumber(0);
	 public static BigNumber ONE=new BigNumber(1);
	 /**
	  * Number of words in use, counted from digits[0]; trimmed values keep at least one word and
	  * no zero top word.
	  */
	 public int size;
	 /**
	  * Little-endian words: the value is the sum of unsigned digits[i] times 2^(32*i), and words
	  * at or above size are not always zero.
	  */
	 public int[] digits=new int[MAX_WORDS];
	 /**
	  * Sign flag; the words hold only the magnitude.
	  */
	 public boolean positive;
	 /**
	  * A no-argument object holds 1, not 0, which modInverse relies on for its starting
	  * coefficient.
	  */
	 public BigNumber(){
	  this(1);
	 }
	 public BigNumber(int value){
	  digits[0]=value;
	  size=1;
	  positive=true;
	 }
	 /**
	  * Fills numBits whole words (not bits) with random 32-bit values and clears every word above
	  * them.
	  */
	 public static void setRandomBits(BigNumber x,int numBits) throws BigNumberException{
	  int i;
	  if(numBits>=MAX_WORDS){
	   throw new BigNumberException(OVERFLOW_MESSAGE);
	  }
	  // Each loop pass draws four fresh bytes from this generator and packs them into one word.
	  RandomSource rng=CryptoFactory.create("RNG");
	  byte[] rndBytes=new byte[4];
	  for(i=0;i<numBits;i++){
	   CryptoFactory.nextBytes(rng,rndBytes);
	   x.digits[i]=ByteConverter.toInt(rndBytes);
	  }
	  x.size=numBits;
	  x.positive=true;
	  System.arraycopy(ZERO.digits,0,x.digits,x.size,MAX_WORDS-x.size);
	 }
	 public static void fromBytes(byte[] b,BigNumber x) throws BigNumberException{
	  fromBytesRange(b,0,b.length,x);
	 }
	 /**
	  * Reads length bytes starting at start as a big-endian unsigned number; the last four bytes
	  * go into digits[0], the four before them into digits[1], and so on.
	  */
	 public static void fromBytesRange(byte[] b,int start,int length,BigNumber x) throws BigNumberException{
	  int i;
	  int end=length;
	  // Counts only full four-byte groups, because a partial group is handled separately below.
	  if((length >>>2)>MAX_WORDS){
	   throw new BigNumberException(OVERFLOW_MESSAGE);
	  }
	  x.size=length >>2;
	  for(i=0;i<x.size;i++){
	    // end counts the bytes still unread from the front of the range. Example: five bytes 01 02
	    // 03 04 05 give digits[0] = 0x02030405 and leave end = 1.
	    x.digits[i]=(0xff & b[start+end-4])<<24 | (0xff & b[start+end-3])<<16 |
	     (0xff & b[start+end-2])<<8 | (0xff & b[start+end-1]);
	    end-=4;
	  }
	  // Leftover front bytes form one more, partial top word; in the example above digits[1]
	  // becomes 0x01 and size becomes 2.
	  if(end>0){
	   x.size++;
	   x.digits[x.size-1]=0;
	   int shift=0;
	   while(end>0){
	     x.digits[x.size-1]|=(x.digits[x.size-1]|((0xff & b[start+end-1])<<shift));
	     end--;
	     shift+=8;
	   }
	  }
	  // An empty byte range gives the value zero as a single word.
	  if(x.size==0){
	    x.digits[0]=0;
	    x.size=1;
	  }
	  while(x.digits[x.size-1]==0 && x.size>1){
	    x.size--;
	  }
	 }
	 /**
	  * n is 1-based here: n = 1 tests the lowest bit, unlike setBit and isBitSet, which count from
	  * 0. Returns 0 or 1.
	  */
	 public static int testBit(BigNumber x,int n){
	  return (x.digits[(n-1)>>5]>>>((n-1)&0x1F))&1;
	 }
	 /**
	  * Sets or clears bit n, counting from 0, and grows size to cover the word that holds it.
	  */
	 public static void setBit(BigNumber x,int n,boolean b) throws BigNumberException{
	  if(x.size>MAX_WORDS || (n >>>5)>=MAX_WORDS){
	   throw new BigNumberException(OVERFLOW_MESSAGE);
	  }
	  if(b){
	    x.digits[n >>>5]|=(1<<(n&0x1f));
	  }
	  else{
	    x.digits[n >>>5]&=~(1<<(n &0x1f));
	  }
	  if((n >>>5)>=x.size){
	    x.size=(n >>>5)+1;
	  }
	 }
	 public static void increment(BigNumber x) throws BigNumberException{
	  add(x,ONE,x);
	 }
	 /**
	  * Doubles x in place; digits[x.size] is written first, so one free word is needed above size.
	  */
	 public static void shiftLeftOne(BigNumber x) throws BigNumberException{
	  if(x.size>=MAX_WORDS){
	   throw new BigNumberException(OVERFLOW_MESSAGE);
	  }
	  x.digits[x.size]=0;
	  // Walks from the top down, so every word still reads the original value of the word below it
	  // to get its carried-in top bit.
	  for(int i=x.size;i>=1;i--){
	    x.digits[i]=(x.digits[i]<<1)|(x.digits[i-1]>>>31);
	  }
	  x.digits[0]=x.digits[0]<<1;
	  // The word above the old top gets a non-zero value only when bit 31 of the old top word was
	  // set.
	  if(x.digits[x.size]!=0){
	    x.size++;
	  }
	 }
	 /**
	  * Multiplies x by 2^power in place. Example: power = 37 moves every word up by one word (37
	  * >>> 5 = 1) and then up by 5 bits (37 & 31).
	  */
	 public static void shiftLeft(BigNumber x,int power) throws BigNumberException{
	  if(power==0){
	   return;
	  }
	  int numWords=power >>>5;
	  int numBits=power &0x1f;
	  // In the bit-shift case the spilled bits go into digits[size + numWords], so that index must
	  // exist.
	  if(x.size+numWords>=MAX_WORDS){
	   throw new BigNumberException(OVERFLOW_MESSAGE);
	  }
	  // Copies from the top down, so the target words can overlap the source words without losing
	  // data.
	  if(numBits==0){
	    for(int i=x.size-1;i>=0;i--){
	      x.digits[i+numWords]=x.digits[i];
	    }
	    for(int i=numWords-1;i>=0;i--){
	      x.digits[i]=0;
	    }
	    x.size+=numWords;
	  }
	  else{
	    x.digits[x.size+numWords]=x.digits[x.size-1]>>>(32-numBits);
	    for(int i=x.size-1;i>=1;i--){
	      x.digits[i+numWords]=(x.digits[i]<<numBits) | (x.digits[i-1]>>>(32-numBits));
	    }
	    x.digits[numWords]=x.digits[0]<<numBits;
	    for(int i=numWords-1;i>=0;i--){
	      x.digits[i]=0;
	    }

	    // check for trailing word
	    if(x.digits[x.size+numWords]>0){
	      // The spill word holds at most numBits < 32 bits, so it is never negative, and the
	      // signed > 0 test above matches a non-zero test.
	      x.size=x.size+numWords+1;
	    }
	    else{
	      x.size+=numWords;
	    }
	  }
	 }
	 /**
	  * Puts x times 2^power into res one bit at a time, placing bit count of x at bit count +
	  * power. Example: x = 3 and power = 33 set bits 1 and 2 of word 1, giving 6 * 2^32. x itself
	  * is read through a copy and left unchanged.
	  */
	 public static void powerOfTwoMod(BigNumber x,int power,BigNumber res) throws BigNumberException{
	  // keep track of the number of
	  // words and number of bits in
	  // the current power of two
	  int words = (power >>>5);
	  int bits =	power % 32;

	  // check for overflow
	  if(words+x.size+1>MAX_WORDS){
	   throw new BigNumberException(OVERFLOW_MESSAGE);
	  }
	  int z;
	  int bitNum;
	  BigNumber tempX=new BigNumber();

	  copyFrom(tempX,x);

	  // Clears every word the shifted value can touch, since bits are only ORed in below.
	  for(int i=0;i<words+x.size+1;i++){
	    res.digits[i]=0;
	  }
	  int count=0;
	  while(isZero(tempX)==false){
	    z=tempX.digits[0] & 1;
	    // Word index (1-based) of the target bit; adding 1 when the in-word offset passes 31 moves
	    // to the next word, and the shift below uses that offset minus 32.
	    bitNum=((count >>>5) +1)+words;

	    // move up a word if 32-bit boundary reached
	    bitNum=(count%32) +bits >= 32 ? bitNum+1 : bitNum;
	    res.digits[bitNum-1]=res.digits[bitNum-1] |(z<<( ((count%32)+bits)>=32 ? ((count%32) +bits-32) :((count%32) +bits) ));
	    shiftRightOne(tempX);
	    count++;
	  }
	  // The upper bound on the result's length, trimmed right after.
	  res.size=x.size+1+words;
	  trimLength(res);
	 }
	 /**
	  * Halves x in place, filling each word's top bit from the word above it.
	  */
	 public static void shiftRightOne(BigNumber x) throws BigNumberException{
	  if(x.size>MAX_WORDS){
	   throw new BigNumberException(OVERFLOW_MESSAGE);
	  }
	  // Zeroing the word above the top means the top word takes a 0 as its new top bit.
	  x.digits[x.size]=0;
	  for(int i=0;i<x.size;i++){
	    x.digits[i]=(x.digits[i]>>>1)|(x.digits[i+1]<<31);
	  }
	  if((x.digits[x.size-1]==0) && x.size>1){
	    x.size--;
	  }
	 }
	 /**
	  * Divides x by 2^power in place, throwing away the low bits.
	  */
	 public static void shiftRight(BigNumber x,int power) throws BigNumberException{
	  if(power==0){
	   return;
	  }
	  if(x.size> MAX_WORDS){
	   throw new BigNumberException(OVERFLOW_MESSAGE);
	  }
	  int numWords=power >>>5;
	  int numBits=power &0x1f;
	  // Shifting by at least as many words as x holds leaves zero.
	  if(numWords>=x.size){
	    x.size=1;
	    x.digits[0]=0;
	    return;
	  }
	  if(numBits==0){
	    for(int i=0;i<x.size-numWords;i++){
	      x.digits[i]=x.digits[i+numWords];
	    }
	    x.size-=numWords;
	  }
	  else{
	    // Each output word takes the high bits of one source word and the low bits of the word
	    // above it; the top word has no word above and is handled after the loop.
	    for(int i=0;i<x.size-numWords-1;i++){
	      x.digits[i]=(x.digits[i+numWords+1]<<(32-numBits)) | (x.digits[i+numWords]>>>numBits);
	    }
	    x.digits[x.size-numWords-1]=x.digits[x.size-1]>>>(numBits);

	    // When the top word empties after shifting, one fewer word is kept, but never none.
	    if(x.digits[x.size-numWords-1]==0 && x.size-numWords>1){
	      x.size=(x.size-numWords-1);
	    }
	    else{
	      x.size-=numWords;
	    }
	  }
	 }
	 public static void addInt(BigNumber x,int n,BigNumber sum) throws BigNumberException{
	  if(x.size> MAX_WORDS){
	   throw new BigNumberException(OVERFLOW_MESSAGE);
	  }
	  // Result length starts as x's length and grows by one only if a carry leaves the top word; n
	  // is added as an unsigned value.
	  sum.size=x.size;
	  if(x.size==0){
	   return;
	  }
	  // adding n to the lowest word carries into the next words
	  if((x.digits[0]&0xFFFFFFFFL)>0xFFFFFFFFL-(n&0xFFFFFFFFL)){
	    // Carry case, detected as unsigned low word > 2^32 - 1 - n. Example: x = [0xFFFFFFFF,
	    // 0xFFFFFFFF] plus 1 gives [0, 0, 1] with size 3.
	    sum.digits[0]=x.digits[0]+n;
	    int i;
	    // All-ones words (-1 as an int) roll over to zero and pass the carry upward.
	    for(i=1;i<x.size && x.digits[i]==-1;i++){
	      sum.digits[i]=0;
	    }
	    if(i<x.size){
	      sum.digits[i]=x.digits[i]+1;
	      i++;
	    }
	    else{
	      if(sum.size>=MAX_WORDS){
	       throw new BigNumberException(OVERFLOW_MESSAGE);
	      }
	      sum.digits[i]=1;
	      sum.size++;
	    }
	    // the words above the carry are copied as they are
	    for(;i<x.size;i++){
	      sum.digits[i]=x.digits[i];
	    }
	  }
	  else{
	    sum.digits[0]=x.digits[0]+n;
	    for(int i=1;i<x.size;i++){
	      sum.digits[i]=x.digits[i];
	    }
	  }
	 }
	 /**
	  * Shift-and-subtract over the bits of dividend, top bit first; the third argument ends up
	  * holding dividend mod divisor. Example 13 mod 5 with bits 1101: 1, 3, 6 then 1, then 3.
	  */
	 public static void divide(BigNumber dividend,BigNumber divisor,BigNumber quotient) throws BigNumberException{
	  if(dividend.size> MAX_WORDS || divisor.size> MAX_WORDS || divisor.size> MAX_WORDS){
	   throw new BigNumberException(OVERFLOW_MESSAGE);
	  }
	  if(isZero(divisor)==true){
	   throw new BigNumberException(DIVIDE_BY_ZERO_MESSAGE);
	  }
	  // Scratch space, because subtract writes into a separate object.
	  BigNumber rem=new BigNumber();	// holds remainder
	  setZero(quotient);

	  // step through bits in dividend
	  for(int i=bitLength(dividend);i>=1;i--){
	    // Before this doubling the value is below divisor, so after it the value is at most 2 *
	    // divisor - 1, and a single subtraction brings it back below divisor.
	    shiftLeftOne(quotient);
	    quotient.digits[0]=quotient.digits[0] | testBit(dividend,i);
	    // compareMagnitude is a strict greater test, so the equal case is handled separately below
	    // and gives zero.
	    if(compareMagnitude(quotient,divisor)){
	      subtract(quotient,divisor,rem);
	      copyFrom(quotient,rem);
	    }
	    else{
	      if(isEqual(quotient,divisor)){
	       setZero(quotient);
	      }
	    }
	  }
	 }
	 /**
	  * Drops zero top words but always keeps word 0, so zero stays one word long.
	  */
	 public static void trimLength(BigNumber x) throws BigNumberException{
	  if(x.size> MAX_WORDS){
	   throw new BigNumberException(OVERFLOW_MESSAGE);
	  }
	  int i=x.size-1;
	  while(i>0 && x.digits[i]==0){
	   i--;
	  }
	  x.size=i+1;
	 }
	 /**
	  * Mixed signs become a magnitude subtraction: the negative operand's sign is flipped to
	  * positive for the call and restored afterwards.
	  */
	 public static void add(BigNumber x,BigNumber y,BigNumber sum) throws BigNumberException{
	  if(x.size> MAX_WORDS || y.size> MAX_WORDS){
	   throw new BigNumberException(OVERFLOW_MESSAGE);
	  }
	  if(x.positive==true && y.positive==false){
	   y.positive=true;
	   subtract(x,y,sum);
	   // If y is also the output, subtract has already set its sign, so restoring it would undo
	   // the result.
	   if(y!=sum){
	    y.positive=false;
	   }
	  }
	  // x is negative and y is positive
	  else if(x.positive==false && y.positive==true){
	   x.positive=true;
	   subtract(y,x,sum);
	   if(x!=sum){
	    x.positive=false;
	   }
	  }
	  // both operands are either positive or negative
	  else{
	   BigNumber temp=sum;
	   // addMagnitude needs the operand with more words first, because it copies the upper words
	   // of x alone.
	   if(x.size<y.size){
	     addMagnitude(y,x,temp);
	   }
	   else{
	     addMagnitude(x,y,temp);
	   }
	  }
	 }
	 /**
	  * Adds magnitudes word by word, with ySiz <= xSiz. The output may be one of the operands,
	  * since every index is read before it is written. Example: 0xFFFFFFFF + 1 leaves word 0 at 0
	  * with a carry, so word 1 becomes 1 and size becomes 2.
	  */
	 private static void addMagnitude(BigNumber x,BigNumber y,BigNumber sum){
	  long carry=0;
	  // read before sum is written, as sum may be one of the operands
	  boolean negative=x.positive==false && y.positive==false;
	  int[] xDig=x.digits;
	  int[] yDig=y.digits;
	  int[] sDig=sum.digits;
	  int xSiz=x.size;
	  int ySiz=y.size;
	  int i;
	  for(i=0;i<ySiz;i++){
	    // Each step sums two 32-bit values plus a carry of 0 or 1, which fits in a long; bits
	    // above 31 are the next carry.
	    carry=(xDig[i]&UNSIGNED_MASK)+(yDig[i]&UNSIGNED_MASK) + (carry>>>32);
	    sDig[i]=(int)carry;
	  }
	  boolean overflow=(carry>>>32)!=0;
	  // A carry moves through x's upper words only while they roll over from all ones to zero.
	  while(i<xSiz && overflow){
	    overflow=((sDig[i]=xDig[i]+1) ==0);
	    i++;
	  }
	  while(i<xSiz){
	    sDig[i]=(xDig[i++]);
	  }
	  if(overflow){
	    sum.digits[xSiz]=1;
	    sum.size=xSiz+1;
	  }
	  else{
	    sum.size=xSiz;
	  }
	  sum.positive=!negative;
	 }
	 /**
	  * Works out the sign case first; only the both-positive case reaches the magnitude code at
	  * the end.
	  */
	 public static void subtract(BigNumber x,BigNumber y,BigNumber difference) throws BigNumberException{
	  // -|x| - y is -(|x| + y): add the magnitudes, then mark the result negative.
	  if(x.positive==false && y.positive==true){
	   x.positive=true;
	   add(x,y,difference);
	   x.positive=false;
	   difference.positive=false;
	   return;
	  }
	  else if(x.positive==true && y.positive==false){
	   // x - (-|y|) is x + |y|.
	   y.positive=true;
	   add(x,y,difference);
	   y.positive=false;
	   difference.positive=true;
	   return;
	  }
	  else if(x.positive==false && y.positive==false){
	   // (-|x|) - (-|y|) is |y| - |x|, so the operands swap places once both signs are made
	   // positive.
	   x.positive=true;
	   y.positive=true;
	   subtract(y,x,difference);
	   if(y!=difference){
	    y.positive=false;
	   }
	   if(x!=difference){
	    x.positive=false;
	   }
	   return;
	  }
	  // Takes the larger magnitude minus the smaller and marks the result negative when y was the
	  // larger.
	  if(compareMagnitude(y,x)){
	    subtractMagnitude(y,x,difference);
	    difference.positive=false;
	  }
	  else{
	    subtractMagnitude(x,y,difference);
	  }
	  if(x.positive==false && y.positive==false){
	    difference.positive=!difference.positive;
	  }
	 }
	 /**
	  * Needs |x| >= |y|; the result is always marked positive.
	  */
	 private static void subtractMagnitude(BigNumber x,BigNumber y,BigNumber difference){
	  if(isEqual(x,y)){
	   setZero(difference);
	   return;
	  }
	  long borrow=0;
	  int xSiz=x.size;
	  int ySiz=y.size;
	  int[] dDig=difference.digits;
	  int[] xDig=x.digits;
	  int[] yDig=y.digits;
	  boolean underflow=false;
	  int i=0;
	  for(i=0;i<ySiz;i++){
	    // The signed long goes negative on a borrow, and its arithmetic shift right by 32 gives -1
	    // to take into the next word.
	    borrow=(xDig[i]&UNSIGNED_MASK)-(yDig[i]&UNSIGNED_MASK)+(borrow>>32);
	    dDig[i]=(int)borrow;
	  }
	  underflow=(borrow>>32)!=0;
	  // Example: [0, 1] - [1] leaves word 0 at 0xFFFFFFFF with a borrow, word 1 becomes 0, and
	  // trimming leaves 2^32 - 1 as one word.
	  while(i<xSiz && underflow){
	    underflow=((dDig[i] =xDig[i]-1)==-1);
	    i++;
	  }
	  while(i<xSiz){
	    dDig[i]=xDig[i++];
	  }
	  difference.size=xSiz;
	  while((difference.digits[difference.size-1]==0) && difference.size>1){
	    difference.size--;
	  }
	  difference.positive=true;
	 }
	 /**
	  * Schoolbook multiplication into product, which must be a separate object from x and y
	  * because its words are written while the operands are still being read.
	  */
	 public static void multiply(BigNumber x,BigNumber y,BigNumber product) throws BigNumberException{
	  if(x.size> MAX_WORDS || y.size> MAX_WORDS){
	   throw new BigNumberException(OVERFLOW_MESSAGE);
	  }
	  if(isZero(x)==true || isZero(y)==true){
	   setZero(product);
	   return;
	  }
	  long u_v=0;
	  int shift=0;
	  int i=0;
	  int j=0;
	  int k=0;
	  int multiplierSize=x.size;
	  int multiplicandSize=y.size;
	  int[] multiplier=x.digits;
	  int[] multiplicand=y.digits;
	  int[] res=product.digits;

	  u_v=0;
	  for(j=0;j<multiplicandSize;j++){
	   // The first row writes directly, with no earlier partial product to add.
	   u_v=u_v+(multiplicand[j]&UNSIGNED_MASK)*(multiplier[0]&UNSIGNED_MASK) ;
	   res[k++] =(int)u_v;
	   u_v=u_v>>>32;
	  }
	  res[k++] =(int)u_v;

	  // multiply multiplicand by each further word of multiplier
	  for(i=1;i<multiplierSize;i++){
	    u_v=0;
	    shift=i;
	    for(j=0;j<multiplicandSize;j++){
	    // (2^32 - 1)^2 plus two values below 2^32 is at most 2^64 - 1, so the unsigned shift >>>
	    // 32 gets the exact carry.
	    u_v= ( (multiplicand[j]&UNSIGNED_MASK)* (multiplier[i]&UNSIGNED_MASK) ) +
	     u_v + (res[shift]&UNSIGNED_MASK);
	    res[shift++]=(int)u_v;
	    u_v=u_v>>>32;
	    }
	    // The carry out of each row lands one word above that row's last written word.
	    res[multiplicandSize+i]=(int)u_v;
	  }
	  // The length starts as the upper bound, the sum of the operand lengths, and is trimmed after
	  // the sign is set.
	  product.size=multiplierSize+multiplicandSize;
	  if(x.positive^y.positive){
	   product.positive=false;
	  }
	  else{
	   product.positive=true;
	  }
	  trimLength(product);
	 }
	 /**
	  * One-element arrays act as mutable references, so callers swap their buffers without copying
	  * words.
	  */
	 public static void swap(BigNumber[] x,BigNumber[] y){
	  BigNumber temp=x[0];
	  x[0]=y[0];
	  y[0]=temp;
	 }
	 /**
	  * Size below one, or words that are all zero at any length, count as zero.
	  */
	 public static boolean isZero(BigNumber x){
	  if(x.size<1){
	   return true;
	  }
	  // single zero word
	  if(x.size==1 && x.digits[0]==0){
	   return true;
	  }
	  for(int i=0;i<x.size;i++){
	    if(x.digits[i]!=0){
	     return false;
	    }
	  }
	  return true;
	 }
	 /**
	  * Unlike testBit, n counts from 0; a negative n gives false.
	  */
	 public static boolean isBitSet(BigNumber x,int n){
	  if(n<0){
	   return false;
	  }
	  return ((x.digits[n >>>5]&(1<<(n&0x1f))) !=0);
	 }
	 /**
	  * Returns true only for strictly greater magnitude; when lengths differ, the longer number
	  * wins, which is correct only for trimmed values.
	  */
	 public static boolean compareMagnitude(BigNumber x,BigNumber y){
	  int xSiz=x.size;
	  int ySiz=y.size;
	  if(xSiz==ySiz){
	   int i=xSiz-1;
	   // Moves down past equal words to the highest one that differs, or stops at word 0.
	   while(i>0 && x.digits[i]==y.digits[i]){
	    i--;
	   }
	   return isUnsignedGreater(x.digits[i],y.digits[i]);
	  }
	  else{
	   return xSiz>ySiz;
	  }
	 }
	 /**
	  * Compares length, sign and words; zero counts as equal whatever its sign flag.
	  */
	 public static boolean isEqual(BigNumber x,BigNumber y){
	  if(x.size!=y.size){
	   return false;
	  }
	  if((x.positive^y.positive) && !(isZero(x)&&isZero(y))){
	   return false;
	  }
	  for(int i=0;i<x.size;i++){
	    if(x.digits[i]!=y.digits[i]){
	     return false;
	    }
	  }
	  return true;
	 }
	 public static boolean isEven(BigNumber x){
	  if((x.digits[0]&1)==0){
	   return true;
	  }
	  return false;
	 }
	 /**
	  * Clears all MAX_WORDS words, not just the used ones.
	  */
	 public static void setZero(BigNumber x){
	  System.arraycopy(ZERO.digits,0,x.digits,0,MAX_WORDS);
	  x.size=1;
	  x.positive=true;
	 }
	 /**
	  * Copies y into x, including the unused words.
	  */
	 public static void copyFrom(BigNumber x,BigNumber y){
	  System.arraycopy(y.digits,0,x.digits,0,MAX_WORDS);
	  x.size=y.size;
	  x.positive=y.positive;
	 }
	 /**
	  * Number of significant bits; zero gives 0 and 5 gives 3.
	  */
	 public static int bitLength(BigNumber x){
	  int index=x.size-1;
	  // check for leading zeros
	  while(index>0 && x.digits[index]==0){
	   index--;
	  }
	  int num=x.digits[index];
	  int n=index*32;
	  // An unsigned test, so a top word with bit 31 set still counts all 32 bits.
	  while(isUnsignedGreater(num,0)){
	   num=num >>>1;
	   n++;
	  }
	  return(n);
	 }
	 /**
	  * Montgomery left-to-right square-and-multiply, working with R = 2^(32 * numWords). An even
	  * modulus returns with result untouched, because the inverse needed for k0 would not exist.
	  */
	 public static void modPow(BigNumber base,BigNumber exponent,BigNumber modulus,BigNumber result) throws BigNumberException{
	  if(base.size> MAX_WORDS || exponent.size> MAX_WORDS || modulus.size> MAX_WORDS){
	   throw new BigNumberException(OVERFLOW_MESSAGE);
	  }
	  if(isZero(modulus)){
	   throw new BigNumberException(DIVIDE_BY_ZERO_MESSAGE);
	  }
	  // cannot compute exponent when modulus is even
	  if(isEven(modulus)){
	   return;
	  }
	  // x^0 is 1, which the loop below, starting at the top bit, cannot give
	  if(isZero(exponent)){
	   // divide leaves the remainder, so result becomes 1 mod modulus.
	   divide(new BigNumber(1),modulus,result);
	   return;
	  }
	  int idx=0;
	  int numWords = modulus.size;
	  BigNumber tempResult = new BigNumber();
	  BigNumber[] a = new BigNumber[1];
	  BigNumber[] b = new BigNumber[1];
	  a[0]=new BigNumber();
	  b[0]=new BigNumber();

	  // calculate constant k0 from the inverse of the lowest modulus word modulo 2^32
	  int k0=0;
	  int b0=0;
	  BigNumber r = new BigNumber();
	  // tempResult is 2^32 as two words.
	  tempResult.size=2;
	  tempResult.digits[0]=0;
	  tempResult.digits[1]=1;
	  a[0].digits[0]=modulus.digits[0];
	  // Inverts the low modulus word modulo 2^32 (tempResult is 2^32 here), and k0 is its negation,
	  // as Montgomery reduction needs.
	  modInverse(a[0],tempResult,r,b[0]);
	  // b holds the inverse of the low modulus word modulo 2^32, so k0 = -inverse makes low word *
	  // k0 equal -1 mod 2^32.
	  b0 = b[0].digits[0];
	  k0 = 0-b0;
	  int i=0;

	  // set tempResult to 2^(32*numWords)
	  tempResult.size = numWords+1;
	  tempResult.digits[tempResult.size-1]=1;
	  for(i=0;i<numWords;i++){
	    tempResult.digits[i]=0;
	  }
	  // make sure base is same size as modulus
	  for(i=base.size;i<numWords;i++){
	    // montgomeryMultiply reads numWords words of each operand, so base's unused words are
	    // zeroed; base's size is not changed.
	    base.digits[i]=0;
	  }
	  // r = base in Montgomery form
	  divide(tempResult,modulus,a[0]);
	  // Computes base * R mod M by taking R mod M and multiplying: r is the base in Montgomery
	  // form.
	  multiply(a[0],base,b[0]);
	  divide(b[0],modulus,r);
	  for(i=r.size;i<numWords;i++){
	    r.digits[i]=0;
	  }
	  // r is padded to exactly numWords words for montgomeryMultiply.
	  r.size=numWords;
	  copyFrom(a[0],r);
	  int bits = bitLength(exponent);
	  // The top exponent bit is already taken into account by starting with base * R, so the loop
	  // visits the rest, using the 1-based testBit. Exponent 1 skips the loop entirely.
	  for (i=bits-1; i>=1;i--){

	    // b[idx]=(a[idx]*a[idx])r^-1
	    montgomeryMultiply(a[idx],a[idx],modulus,k0,numWords,b[idx]);
	    // if exponent bit=1, a[idx]=(b[idx]*baseR)*r^-1
	    if(testBit(exponent,i)==1){
	      montgomeryMultiply(b[idx],r,modulus,k0,numWords,a[idx]);
	    }
	    else{
	      // The square sits in b; swapping keeps the running value in a[0], since idx stays 0.
	      swap(a,b);
	    }
	  }
	  // reduce result to non-Montgomery form

	  b[idx].size=1;
	  // A Montgomery product with 1 removes the factor R, giving plain base^exponent mod M.
	  b[idx].digits[0]=1;
	  for(i=1;i<numWords;i++){
	    b[idx].digits[i]=0;
	  }
	  // reduce computed result
	  montgomeryMultiply(a[idx],b[idx],modulus,k0,numWords,result);
	  trimLength(result);
	 }
	 /**
	  * Binary extended Euclid. It keeps a*u + b*v = x and c*u + d*v = y, where u and v are n and M
	  * with their shared factors of two removed. It ends with r = gcd and s = d made non-negative
	  * by adding n.
	  */
	 public static void modInverse(BigNumber M,BigNumber n,BigNumber r,BigNumber s) throws BigNumberException{
	  if(n.size> MAX_WORDS || M.size> MAX_WORDS){
	   throw new BigNumberException(OVERFLOW_MESSAGE);
	  }
	  if(isZero(n) || isZero(M)){
	   throw new BigNumberException(DIVIDE_BY_ZERO_MESSAGE);
	  }
	  BigNumber u = new BigNumber();
	  BigNumber v = new BigNumber();
	  BigNumber x = new BigNumber();
	  BigNumber y = new BigNumber();
	  BigNumber factor = new BigNumber();
	  BigNumber dResult = new BigNumber();
	  BigNumber[] temp = new BigNumber[1];
	  BigNumber[] a = new BigNumber[1];
	  BigNumber[] b = new BigNumber[1];
	  BigNumber[] c = new BigNumber[1];
	  BigNumber[] d = new BigNumber[1];
	  BigNumber[] common = new BigNumber[1];

	  temp[0] =new BigNumber();
	  // The no-argument constructor makes a start at 1, which together with b = 0, c = 0 and d = 1
	  // sets up both identities.
	  a[0] =new BigNumber();
	  b[0] =new BigNumber();
	  c[0] =new BigNumber();
	  d[0] =dResult;
	  copyFrom(u,n);
	  copyFrom(v,M);

	  // keep track of common factors when
	  // using binary algorithm
	  common[0] =factor;
	  common[0].size=1;
	  common[0].digits[0]=1;
	  // Shared factors of two are moved into common, which is multiplied back into the gcd at the
	  // end.
	  while(isEven(u) && isEven(v)){
	    shiftRightOne(u);
	    shiftRightOne(v);
	    shiftLeftOne(common[0]);
	  }
	  copyFrom(x,u);
	  copyFrom(y,v);
	  setZero(b[0]);
	  setZero(c[0]);
	  d[0].size=1;
	  d[0].digits[0]=1;
	  while(true){
		// check if x is even
		if(isEven(x)){
		  // When a and b are not both even, adding v and subtracting u first keeps the identity
		  // true while making the halving exact.
		  shiftRightOne(x);
		  if(isEven(a[0]) && isEven(b[0])){
		    shiftRightOne(a[0]);
		    shiftRightOne(b[0]);
		    continue;
		  }
		  add(a[0],v,temp[0]);
		  swap(a,temp);
		  shiftRightOne(a[0]);
		  subtract(b[0],u,temp[0]);
		  swap(b,temp);
		  shiftRightOne(b[0]);
		  continue;
		}

		// check if y is even
		while(isEven(y)){
		  // Same halving step for y, with c and d as its coefficients.
		  shiftRightOne(y);
		  if(isEven(c[0]) && isEven(d[0])){
		    shiftRightOne(c[0]);
		    shiftRightOne(d[0]);
		    continue;
		  }
		  add(c[0],v,temp[0]);
		  swap(c,temp);
		  shiftRightOne(c[0]);
		  subtract(d[0],u,temp[0]);
		  swap(d,temp);
		  shiftRightOne(d[0]);
		}
		// check if x<y
		if(!compareMagnitude(x,y) && !isEqual(x,y)){
		  // y=y-x
		  subtract(y,x,y);
		  // c=c-a
		  subtract(c[0],a[0],temp[0]);
		  // The smaller of x and y is taken from the larger, and the matching coefficients are
		  // subtracted as well, so both identities still hold.
		  swap(c,temp);
		  // d=d-b
		  subtract(d[0],b[0],temp[0]);
		  swap(d,temp);
		}
		// x>=y
		else{
		  // x=x-y
		  subtract(x,y,x);
		  // a=a-c
		  subtract(a[0],c[0],temp[0]);
		  swap(a,temp);
		  // b=b-d
		  subtract(b[0],d[0],temp[0]);
		  swap(b,temp);
		}
		// When x reaches zero, the gcd is common * y, and d is y's coefficient of M.
		if(isZero(x)){
		  multiply(common[0],y,temp[0]);
		  swap(common,temp);
		  if(common[0]!=factor){
		   factor=common[0];
		  }
		  // Adding n until d is no longer negative moves it into the range a caller can use as an
		  // inverse.
		  while(d[0].positive==false){
		    add(d[0],n,temp[0]);
		    swap(temp,d);
		  }
		  if(dResult!=d[0]){
		   dResult=d[0];
		  }
		  // factor and dResult are repointed because the swaps may have moved the final values
		  // into other buffers.
		  copyFrom(r,factor);
		  copyFrom(s,dResult);
		  return;
		}
	  }
	 }
	 /**
	  * Computes x * y * R^-1 mod M word by word, with R = 2^(32 * numWords). x and y need numWords
	  * valid words each, M must be odd with k0 = -M^-1 mod 2^32, and result must be distinct from
	  * x and y, as it is cleared first.
	  */
	 public static void montgomeryMultiply(BigNumber x,BigNumber y,BigNumber M,int k0,int numWords,BigNumber result) throws BigNumberException{
	  if(x.size> MAX_WORDS || y.size> MAX_WORDS || M.size> MAX_WORDS || numWords>=MAX_WORDS){
	   throw new BigNumberException(OVERFLOW_MESSAGE);
	  }
	  if(isZero(M)){
	   throw new BigNumberException(DIVIDE_BY_ZERO_MESSAGE);
	  }
	  long u_v = 0;
	  long u = 0;
	  long v = 0;
	  int upperByte=0;
	  int lowerByte=0;
	  int m = 0;
	  for (int i=0;i<numWords+1;i++){
	    result.digits[i]=0;
	  }
	  // outer loop calculate i words of result in each step
	  int i=0;
	  int temp = y.digits[0];
	  // Each pass picks m, using wrapping int arithmetic, so that result + x[i] * y + m * M has a
	  // zero low word; that word is dropped, which divides by 2^32.
	  for(i=0;i<numWords;i++){
		// select lsb in result and multiply by k0
	    m=(result.digits[0]+x.digits[i] * temp) * k0;
	    lowerByte=0;
	    upperByte=0;
	    // The carry is kept split into upperByte, its low 32 bits, and lowerByte, anything above
	    // that.
	    u_v=(x.digits[i] &UNSIGNED_MASK)* (y.digits[0] &UNSIGNED_MASK);
	    v	=(m &UNSIGNED_MASK)* (M.digits[0] &UNSIGNED_MASK);

	    // add current word multiplication operations, keeping only the carry
	    u=(((u_v &UNSIGNED_MASK) +(v &UNSIGNED_MASK) +(result.digits[0] &UNSIGNED_MASK) +(upperByte &UNSIGNED_MASK))>>>32) +(u_v >>>32) +(v >>>32) +(lowerByte &UNSIGNED_MASK);
	    // Word 0 of the sum is zero by the choice of m, so only its carry is kept.
	    upperByte=(int)u;
	    lowerByte=(int)(u>>>32);
	    /* For j >= 1 :
	    word j of the sum goes to result_digits[j-1] */
	    for(int j=1;j<numWords;j++){
		   // Word j of the sum goes to result word j - 1, making up for the dropped low word.
		   u_v=(x.digits[i]&UNSIGNED_MASK)* (y.digits[j]&UNSIGNED_MASK);
		   v=(m &UNSIGNED_MASK)* (M.digits[j]&UNSIGNED_MASK);

		   u=(u_v&UNSIGNED_MASK) +(v&UNSIGNED_MASK) +(result.digits[j]&UNSIGNED_MASK) +(upperByte&UNSIGNED_MASK);
		   result.digits[j-1]=(int)u;

		   u=(u>>>32) +(u_v>>>32) +(v>>>32) +(lowerByte&UNSIGNED_MASK);
		   upperByte=(int)u;
		   lowerByte=(int)(u>>>32);
	    }
	    /* add the carry
	       into the numWords_th word */
	    u=(result.digits[numWords]&UNSIGNED_MASK) +(upperByte&UNSIGNED_MASK);
	    // The final carry fills the top two words, which the next pass reads back.
	    result.digits[numWords-1]=(int)u;
	    result.digits[numWords]=(int)((u>>>32) +(lowerByte&UNSIGNED_MASK));
	  }
	  // Before this subtraction the result is below 2M, so one conditional subtraction of M is
	  // enough.
	  result.size=numWords+1;
	  trimLength(result);

	    /* reduce result if it is greater than M */
	 if(compareMagnitude(result,M)){
	  subtract(result,M,result);
	 }
	 // The length is forced back to numWords, which may leave zero top words; modPow trims them.
	 result.size=numWords;
	}
	/**
	 * Unsigned comparison: when the sign bits differ, the signed order is reversed. Example: -1
	 * (0xFFFFFFFF) against 1 gives true.
	 */
	public static boolean isUnsignedGreater(int x,int y){
	  return (x>y) ^((x<0) ^(y<0));
	}
	 public static boolean isUnsignedLess(int x,int y){
	   return (x<y) ^((x<0) ^(y<0));
	}
}
