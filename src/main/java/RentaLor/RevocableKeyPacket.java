/*
 * Wraps an owner key packet and a signature packet and tracks a revocation status code for them.
 * assignKeys loads both packets. The getters read details from the signature packet and fall back
 * to fixed defaults while it is unset. verifyRevocation checks the signature against a supplied
 * key and records the outcome in the status.
 */
package RentaLor;

class RevocableKeyPacket extends PacketBase implements Cloneable {
   private KeyPacket ownerIdentity = new KeyPacket();
   private SignaturePacket publicKeyPacket = new SignaturePacket();
   private int revocationStatus;
   private ByteBuilder fingerprintBuffer = new ByteBuilder();
   private ByteBuilder keyIdBuffer = new ByteBuilder();

   public RevocableKeyPacket() {
      this.revocationStatus = 1;
      this.publicKeyPacket.reset();
      this.ownerIdentity.reset();
   }

   void assignKeys(KeyPacket ownerIDPacket, SignaturePacket publicKey) {
      if (ownerIDPacket != null) {
         this.ownerIdentity.setData(ownerIDPacket.getData(), ownerIDPacket.getLength());
      }

      this.publicKeyPacket.setData(publicKey.getData(), publicKey.getLength());
      this.revocationStatus = 1;
   }

   public boolean isRevoked() {
      return this.publicKeyPacket.getSignatureType() == 32;
   }

   public SignaturePacket getPublicKey() {
      return this.publicKeyPacket;
   }

   public KeyPacket getOwner() {
      return this.ownerIdentity;
   }

   public long getCreationTime() {
      // While the signature packet is unset, these getters return defaults: the current timestamp,
      // version 1, algorithm 2 and usage flags 31.
      return !KeyUtils.isUnset(this.publicKeyPacket) ? this.publicKeyPacket.getCreationTime() : PgpUtils.currentTimestamp();
   }

   public int getVersion() {
      return !KeyUtils.isUnset(this.publicKeyPacket) ? this.publicKeyPacket.getVersion() : 1;
   }

   public int getAlgorithm() {
      return !KeyUtils.isUnset(this.publicKeyPacket) ? this.publicKeyPacket.getAlgorithm() : 2;
   }

   public int getKeyFlags() {
      return !KeyUtils.isUnset(this.publicKeyPacket) ? this.publicKeyPacket.getUsage() : 31;
   }

   public String getFingerprint() {
      // The shared buffer is cleared on every call, so each call rebuilds the hex text from the
      // current fingerprint data.
      this.fingerprintBuffer.clear();
      ByteBuilder fingerprint = new ByteBuilder();
      fingerprint.append(this.publicKeyPacket.getFingerprintData());
      PgpUtils.appendHex(fingerprint.getBytes(), fingerprint.getLength(), this.fingerprintBuffer);
      return this.fingerprintBuffer.getText();
   }

   public int getRevocationStatus() {
      return this.revocationStatus;
   }

   public void setRevocationStatus(int status) {
      this.revocationStatus = status;
   }

   public String getKeyId() {
      this.keyIdBuffer.clear();
      // Only the first 8 bytes of the issuer key id are turned into hex.
      PgpUtils.appendHex(this.publicKeyPacket.getIssuerKeyId(), 8, this.keyIdBuffer);
      return this.keyIdBuffer.getText();
   }

   public int getUsage() {
      return this.publicKeyPacket.getUsage();
   }

   public void copyFingerprintTo(ByteBuilder dest) {
      dest.set(this.publicKeyPacket.getFingerprint());
   }

   public boolean isNewerThan(long keyCreationTime) {
      return this.publicKeyPacket.getCreationTime() > keyCreationTime;
   }

   public void verifyRevocation(KeyPacket revocationSigKey) {
      // Statuses 2 and 4 are final here: once either is set, later calls change nothing. An unset
      // packet gives 4. A key whose id matches the issuer id gives 2 if the signature verifies and
      // throws if it does not. Any other key gives 0.
      if (this.revocationStatus != 2 && this.revocationStatus != 4) {
         if (KeyUtils.isUnset(this.publicKeyPacket)) {
            this.revocationStatus = 4;
         } else {
            ByteBuilder masterKeyID = new ByteBuilder();
            revocationSigKey.getKeyId(masterKeyID);
            if (masterKeyID.matches(this.publicKeyPacket.getIssuerKeyId(), 8)) {
               if (!this.publicKeyPacket.verify(revocationSigKey, this.ownerIdentity)) {
                  throw new KeyValidationException(119, "Revocation signature is not valid!");
               }

               this.revocationStatus = 2;
            } else {
               this.revocationStatus = 0;
            }
         }
      }
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      // Builds a new instance instead of calling super.clone. The status is copied after
      // assignKeys because assignKeys resets it to 1.
      RevocableKeyPacket cloneKey = new RevocableKeyPacket();
      cloneKey.assignKeys(this.ownerIdentity, this.publicKeyPacket);
      cloneKey.setRevocationStatus(this.revocationStatus);
      return cloneKey;
   }
}
