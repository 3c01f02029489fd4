package RentaLor;

/**
 * A block cipher engine working with a four word key schedule.<br>
 */
class BlockCipherEngine extends BlockCipherBase {
	/**
	 * The expanded four-word schedule is filled once in the constructor and used for every block.
	 */
	private int[] roundKeys = new int[4];

	/**
	 * Constructor.<br>
	 * <br>
	 * 
	 * @param key the input key
	 * @param input the input data bits
	 * @param keySize passed on to the base class
	 * @param cipherMode the cipher mode; 3 and 4 encrypt, other values decrypt
	 * @param paddingMode passed on to the base class
	 */
	BlockCipherEngine(byte[] key, byte[] input, int keySize, int cipherMode, int paddingMode){
		// The input length is passed as both length arguments to the base class.
		super(input, input.length, input.length, keySize, cipherMode, paddingMode);
		AesKeyUtils.expandKey(key, roundKeys);
		this.chaining = true;
		this.padded = true;
	}

	/**
	 * Encrypts or decrypts a single block of data.<br>
	 * <br>
	 * 
	 * @throws Exception if thrown by an internal method
	 */
	@Override
	protected void processBlock() throws Exception {
		// Modes 3 and 4 encrypt; every other mode decrypts with the same round keys.
		if(mode == 4 || mode == 3){
			AesKeyUtils.encryptBlock(buffer, roundKeys);
		} else {
			AesKeyUtils.decryptBlock(buffer, roundKeys);
		}
	}
}
