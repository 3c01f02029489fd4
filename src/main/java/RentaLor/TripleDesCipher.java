/*
 * Triple DES block cipher on top of CipherBase. The constructor expands three 32-word DES key
 * schedules from key bytes 0, 8 and 16, and processBlock encrypts or decrypts the 8-byte working
 * buffer with all three.
 */
package RentaLor;

class TripleDesCipher extends CipherBase {

    private int[] keyWords1 = new int[32];
    private int[] keyWords2 = new int[32];
    private int[] keyWords3;

    TripleDesCipher(byte[] key, byte[] initVector, int paddingMode, int keySize, int mode) {
        super(initVector, 8, 8, paddingMode, keySize, mode);
        DesKeySchedule.expand(key, 0, keyWords1);
        DesKeySchedule.expand(key, 8, keyWords2);
        // Only a key of exactly 24 bytes gets its own third schedule; every other length takes the
        // reuse branch.
        if (key.length == 24) {
            keyWords3 = new int[32];
            DesKeySchedule.expand(key, 16, keyWords3);
        } else {
            // a 16-byte key reuses the first key as the third
            keyWords3 = keyWords1;
        }
        useCbc = true;
        usePadding = true;
    }

    @Override
    protected void processBlock() throws Exception {
        // Modes 3 and 4 decrypt; every other mode value encrypts.
        switch (cryptMode) {
            case 3:
            case 4:
                TripleDes.decryptBlock(buffer, keyWords1, keyWords2, keyWords3);
                break;
            default:
                TripleDes.encryptBlock(buffer, keyWords1, keyWords2, keyWords3);
                break;
        }
    }
} // TripleDesCipher
