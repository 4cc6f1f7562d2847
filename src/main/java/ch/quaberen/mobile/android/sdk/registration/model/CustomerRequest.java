/*
 * Collects customer data for a request as a mutable bean. Its fields mostly mirror Customer, but
 * it adds channelId and externalId, names the card expiry expM and expY, and holds the payment
 * method as a String.
 */
package ch.quaberen.mobile.android.sdk.registration.model;

@SuppressWarnings("PMD.UseObjectForClearerAPI")
public class CustomerRequest {

  private String alias;
  /**
   * Kept as text exactly as set; no date pattern is checked or applied here.
   */
  private String birthdate;
  private String channelId;
  private String ckm;
  /**
   * Starts as true, unlike Customer's flag, which starts false. A request built without calling
   * setDebitNoteMailActive therefore carries true.
   */
  private boolean debitNoteMailActive = true;
  private String email;
  /**
   * Boxed, so an unset expiry month or year stays null rather than 0.
   */
  private Integer expM;
  private Integer expY;
  /**
   * Has no counterpart in Customer, so it must be set separately when a request is filled from a
   * Customer.
   */
  private String externalId;
  private String forename;
  private String nameOnCard;
  private String phone;
  private String phoneAlias;
  private String surname;
  private Integer swissPassValidationPlz;
  /**
   * Plain text rather than PaymentMethodType, and nothing here checks the value.
   */
  private String paymentMethod;

  /**
   * Constructor.
   */
  public CustomerRequest() {
  }

  public String getAlias() {
    return alias;
  }

  public String getBirthdate() {
    return birthdate;
  }

  public String getChannelId() {
    return channelId;
  }

  public String getCkm() {
    return ckm;
  }

  public String getEmail() {
    return email;
  }

  public Integer getExpM() {
    return expM;
  }

  public Integer getExpY() {
    return expY;
  }

  public String getExternalId() {
    return externalId;
  }

  public String getForename() {
    return forename;
  }

  public String getNameOnCard() {
    return nameOnCard;
  }

  public String getPhone() {
    return phone;
  }

  public String getPhoneAlias() {
    return phoneAlias;
  }

  public String getSurname() {
    return surname;
  }

  public Integer getSwissPassValidationPlz() {
    return swissPassValidationPlz;
  }

  public boolean isDebitNoteMailActive() {
    return debitNoteMailActive;
  }

  public String getPaymentMethod() {
    return paymentMethod;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public void setBirthdate(String birthdate) {
    this.birthdate = birthdate;
  }

  public void setChannelId(String channelId) {
    this.channelId = channelId;
  }

  public void setCkm(String ckm) {
    this.ckm = ckm;
  }

  public void setDebitNoteMailActive(boolean debitNoteMailActive) {
    this.debitNoteMailActive = debitNoteMailActive;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setExpM(Integer expM) {
    this.expM = expM;
  }

  public void setExpY(Integer expY) {
    this.expY = expY;
  }

  public void setExternalId(String externalId) {
    this.externalId = externalId;
  }

  public void setForename(String forename) {
    this.forename = forename;
  }

  public void setNameOnCard(String nameOnCard) {
    this.nameOnCard = nameOnCard;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setPhoneAlias(String phoneAlias) {
    this.phoneAlias = phoneAlias;
  }

  public void setSurname(String surname) {
    this.surname = surname;
  }

  public void setSwissPassValidationPlz(Integer swissPassValidationPlz) {
    this.swissPassValidationPlz = swissPassValidationPlz;
  }

  public void setPaymentMethod(String paymentMethod) {
    this.paymentMethod = paymentMethod;
  }
}
