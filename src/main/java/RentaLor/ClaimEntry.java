package RentaLor;

/**
 * A claim of a token's payload.
 */
public class ClaimEntry extends ClaimPair {
}
