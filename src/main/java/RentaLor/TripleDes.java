package RentaLor;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (EDE) on one 8-byte block, in place, each DES stage on the JDK's DES.
 */
class TripleDes {
  /**
   * Each stage gets a fresh Cipher. The block must hold at least 8 bytes, and those 8 are
   * overwritten.
   */
  private static void des(int mode, byte[] block, int[] schedule) throws Exception {
    Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
    cipher.init(mode, new SecretKeySpec(DesKeySchedule.keyBytes(schedule), "DES"));
    cipher.doFinal(block, 0, 8, block, 0);
  }

  /** C = E_k3(D_k2(E_k1(P))). */
  static void encryptBlock(byte[] block, int[] k1, int[] k2, int[] k3) throws Exception {
    des(Cipher.ENCRYPT_MODE, block, k1);
    des(Cipher.DECRYPT_MODE, block, k2);
    des(Cipher.ENCRYPT_MODE, block, k3);
  }

  /** P = D_k1(E_k2(D_k3(C))). */
  static void decryptBlock(byte[] block, int[] k1, int[] k2, int[] k3) throws Exception {
    // The stages undo encryption in reverse key order. With k1 = k2 = k3, both directions reduce
    // to single DES.
    des(Cipher.DECRYPT_MODE, block, k3);
    des(Cipher.ENCRYPT_MODE, block, k2);
    des(Cipher.DECRYPT_MODE, block, k1);
  }
}
