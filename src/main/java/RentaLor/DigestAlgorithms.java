package RentaLor;

import java.util.List;

/**
 * Numbers the digest algorithms by name, without regard to case or dashes; 0 for an unknown name.
 */
class DigestAlgorithms {
  private static final List<String> NAMES = List.of("MD5", "SHA1", "SHA224", "SHA256", "SHA384", "SHA512", "SHA3224",
      "SHA3256", "SHA3384", "SHA3512");

  static int idOf(String name) {
    // indexOf gives -1 for an unknown name, so adding 1 yields 0. For example, "sha-256" gives 4.
    return NAMES.indexOf(name.replace("-", "").toUpperCase()) + 1;
  }
}
