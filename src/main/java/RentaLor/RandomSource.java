package RentaLor;

import java.security.SecureRandom;

/**
 * A cryptographically strong random number generator.
 */
public class RandomSource extends SecureRandom {
}
