/*
 * Builds Java security RSA key objects from the stored big-integer parts, which subclasses fill in
 * before calling buildKeys. A public key needs the modulus and the public exponent. A private key
 * uses the full CRT form when the public exponent and both primes are known, and otherwise just
 * the modulus and the private exponent.
 */
package RentaLor;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

abstract class RsaKeyBase extends KeyBase {
   protected BigInteger modulus = null;
   protected BigInteger publicExponent = null;
   protected BigInteger privateExponent = null;
   protected BigInteger primeP = null;
   protected BigInteger primeQ = null;
   protected BigInteger primeExponentP = null;
   protected BigInteger primeExponentQ = null;
   protected BigInteger crtCoefficient = null;

   protected RsaKeyBase() {
      this.keyType = 1;
   }

   protected void buildKeys(String securityProvider) throws CryptoException {
      if (this.modulus == null) {
         throw new CryptoException(280, "RSA key data contained no modulus.");
      } else if (this.publicExponent != null || this.privateExponent != null) {
         try {
            KeyFactory rsaFactory = getKeyFactory("RSA", securityProvider);
            if (this.publicExponent != null) {
               this.publicKey = rsaFactory.generatePublic(new RSAPublicKeySpec(this.modulus, this.publicExponent));
            }

            if (this.privateExponent != null) {
               if (this.publicExponent != null && this.primeP != null && this.primeQ != null) {
                  // Missing CRT values are derived and stored in the fields: dP = d mod (p-1), dQ
                  // = d mod (q-1), qInv = q^-1 mod p. With p=61, q=53 and d=2753 these are 53, 49
                  // and 38.
                  if (this.primeExponentP == null) {
                     BigInteger one = BigInteger.ONE;
                     this.primeExponentP = this.privateExponent.mod(this.primeP.subtract(one));
                  }

                  if (this.primeExponentQ == null) {
                     BigInteger one = BigInteger.ONE;
                     this.primeExponentQ = this.privateExponent.mod(this.primeQ.subtract(one));
                  }

                  if (this.crtCoefficient == null) {
                     this.crtCoefficient = this.primeQ.modInverse(this.primeP);
                  }

                  this.privateKey = rsaFactory.generatePrivate(new RSAPrivateCrtKeySpec(this.modulus, this.publicExponent, this.privateExponent, this.primeP, this.primeQ, this.primeExponentP, this.primeExponentQ, this.crtCoefficient));
               } else {
                  this.privateKey = rsaFactory.generatePrivate(new RSAPrivateKeySpec(this.modulus, this.privateExponent));
               }
            }
         } catch (Exception e) {
            throw new CryptoException(280, "Could not validate RSA key data.");
         }
      } else {
         throw new CryptoException(280, "RSA key data contained no public or private values.");
      }
   }

   @Override
   public int getKeySize() {
      // Bit length of the modulus, or 0 before a modulus is set.
      return this.modulus != null ? this.modulus.bitLength() : 0;
   }
}
