/*
 * Appends a new ClaimPair to a raw, untyped Vector of claims.
 */
package RentaLor;

import java.util.Vector;

/**
 * Claim list helpers.
 */
class ClaimListUtil {
  static void addClaim(Vector list, String name, String value, int type) {
    list.add(new ClaimPair(name, value, type));
  }
}
