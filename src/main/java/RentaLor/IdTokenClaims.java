/*
 * Holds the claims of an ID token or a UserInfo answer as plain fields, each with its own getter
 * and setter; nothing here parses or checks them. Text claims start as empty strings rather than
 * null, so an unset claim reads as empty. The two flags start false and the four times start at 0,
 * which reads the same as a claim that was never set. The setters accept any value, null included.
 */
package RentaLor;

/**
 * The claims of an ID token or a UserInfo answer; the audience is comma-separated, times are seconds.
 */
public class IdTokenClaims {
  private String issuer = "";
  private String subject = "";
  /**
   * Kept as a single string. A comma-separated list of audiences is not split here.
   */
  private String audience = "";
  private String azp = "";
  private String nonce = "";
  /**
   * atHash and cHash are stored as received; no hash is computed or compared here.
   */
  private String atHash = "";
  private String cHash = "";
  private String acr = "";
  /**
   * acr and amr are single strings; a list in amr is not split.
   */
  private String amr = "";
  private String name = "";
  private String givenName = "";
  private String familyName = "";
  private String middleName = "";
  private String nickname = "";
  private String preferredUsername = "";
  private String profile = "";
  private String picture = "";
  private String website = "";
  private String email = "";
  private String gender = "";
  /**
   * Kept as text; no date format is parsed or enforced.
   */
  private String birthdate = "";
  private String zoneinfo = "";
  private String locale = "";
  /**
   * Kept as text, so formatting such as a leading plus sign or spaces is preserved.
   */
  private String phoneNumber = "";
  /**
   * The formatted address and the separate address parts are independent fields; setting one does
   * not update the others.
   */
  private String formattedAddress = "";
  private String streetAddress = "";
  private String locality = "";
  private String region = "";
  private String postalCode = "";
  private String country = "";
  /**
   * Defaults to false, so an absent claim reads as unverified.
   */
  private boolean emailVerified;
  private boolean phoneNumberVerified;
  /**
   * The four times default to 0, and nothing here tells an absent time apart from a time of 0.
   */
  private long expiration;
  private long issuedAt;
  private long authTime;
  private long updatedAt;

  public String getIssuer() {
    return issuer;
  }

  public void setIssuer(String value) {
    // A null is stored as it is, replacing the empty default, so getIssuer can return null
    // afterwards. The same holds for every text setter.
    this.issuer = value;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String value) {
    this.subject = value;
  }

  public String getAudience() {
    return audience;
  }

  public void setAudience(String value) {
    // The whole comma-separated audience is stored as one string, so checking for one client means
    // splitting it first.
    this.audience = value;
  }

  public String getAzp() {
    return azp;
  }

  public void setAzp(String value) {
    this.azp = value;
  }

  public String getNonce() {
    return nonce;
  }

  public void setNonce(String value) {
    this.nonce = value;
  }

  public String getAtHash() {
    return atHash;
  }

  public void setAtHash(String value) {
    this.atHash = value;
  }

  public String getCHash() {
    return cHash;
  }

  public void setCHash(String value) {
    this.cHash = value;
  }

  public String getAcr() {
    return acr;
  }

  public void setAcr(String value) {
    this.acr = value;
  }

  public String getAmr() {
    return amr;
  }

  public void setAmr(String value) {
    this.amr = value;
  }

  public String getName() {
    return name;
  }

  public void setName(String value) {
    this.name = value;
  }

  public String getGivenName() {
    return givenName;
  }

  public void setGivenName(String value) {
    this.givenName = value;
  }

  public String getFamilyName() {
    return familyName;
  }

  public void setFamilyName(String value) {
    this.familyName = value;
  }

  public String getMiddleName() {
    return middleName;
  }

  public void setMiddleName(String value) {
    this.middleName = value;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String value) {
    this.nickname = value;
  }

  public String getPreferredUsername() {
    return preferredUsername;
  }

  public void setPreferredUsername(String value) {
    this.preferredUsername = value;
  }

  public String getProfile() {
    return profile;
  }

  public void setProfile(String value) {
    this.profile = value;
  }

  public String getPicture() {
    return picture;
  }

  public void setPicture(String value) {
    this.picture = value;
  }

  public String getWebsite() {
    return website;
  }

  public void setWebsite(String value) {
    this.website = value;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String value) {
    this.email = value;
  }

  public String getGender() {
    return gender;
  }

  public void setGender(String value) {
    this.gender = value;
  }

  public String getBirthdate() {
    return birthdate;
  }

  public void setBirthdate(String value) {
    this.birthdate = value;
  }

  public String getZoneinfo() {
    return zoneinfo;
  }

  public void setZoneinfo(String value) {
    this.zoneinfo = value;
  }

  public String getLocale() {
    return locale;
  }

  public void setLocale(String value) {
    this.locale = value;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String value) {
    this.phoneNumber = value;
  }

  public String getFormattedAddress() {
    return formattedAddress;
  }

  public void setFormattedAddress(String value) {
    this.formattedAddress = value;
  }

  public String getStreetAddress() {
    return streetAddress;
  }

  public void setStreetAddress(String value) {
    this.streetAddress = value;
  }

  public String getLocality() {
    return locality;
  }

  public void setLocality(String value) {
    this.locality = value;
  }

  public String getRegion() {
    return region;
  }

  public void setRegion(String value) {
    this.region = value;
  }

  public String getPostalCode() {
    return postalCode;
  }

  public void setPostalCode(String value) {
    this.postalCode = value;
  }

  public String getCountry() {
    return country;
  }

  public void setCountry(String value) {
    this.country = value;
  }

  public boolean isEmailVerified() {
    return emailVerified;
  }

  public void setEmailVerified(boolean value) {
    // Set independently of the email address; changing the email leaves this flag as it was.
    this.emailVerified = value;
  }

  public boolean isPhoneNumberVerified() {
    return phoneNumberVerified;
  }

  public void setPhoneNumberVerified(boolean value) {
    this.phoneNumberVerified = value;
  }

  public long getExpiration() {
    return expiration;
  }

  public void setExpiration(long value) {
    // No check against issuedAt or the current time is made here.
    this.expiration = value;
  }

  public long getIssuedAt() {
    return issuedAt;
  }

  public void setIssuedAt(long value) {
    this.issuedAt = value;
  }

  public long getAuthTime() {
    return authTime;
  }

  public void setAuthTime(long value) {
    this.authTime = value;
  }

  public long getUpdatedAt() {
    return updatedAt;
  }

  public void setUpdatedAt(long value) {
    // Stored as given; a zero or negative value is not rejected.
    this.updatedAt = value;
  }
}
