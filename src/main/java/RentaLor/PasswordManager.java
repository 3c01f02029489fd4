package RentaLor;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the password of an archive's folders and caches the AES key derived from each password.
 */
public class PasswordManager {
  private final String password;
  private final Map<String, byte[]> keys = new HashMap<>();

  public PasswordManager(String password) {
    this.password = password;
  }

  /**
   * Every folder gets the same password; the index is not used.
   */
  public String getPassword(int folderIndex) {
    return password;
  }

  public byte[] getSaltedPassword(String pwd) {
    // Null until putSaltedPassword has stored a key for this password.
    return keys.get(pwd);
  }

  public void putSaltedPassword(String pwd, byte[] key) {
    keys.put(pwd, key);
  }
}
