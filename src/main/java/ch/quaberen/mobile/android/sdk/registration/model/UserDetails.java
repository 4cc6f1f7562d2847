/*
 * Holds a user's profile, payment and consent data as a mutable bean, filled either by the long
 * constructor or by the no-arg constructor plus setters. Only getForename and getSurname replace
 * null with an empty string; every other getter returns the field as set.
 */
package ch.quaberen.mobile.android.sdk.registration.model;

import java.util.Date;

@SuppressWarnings("PMD.AtLeastOneConstructor")
public class UserDetails {

  /**
   * Not taken by the long constructor, so it stays null until setToken is called.
   */
  private String token;
  /**
   * Primitive ints, so with the no-arg constructor an unset expiry reads as 0.
   */
  private int expM;
  private int expY;
  private String forename;
  private String surname;
  private String email;
  private String nameOnCard;

  private String phone;
  private Date birthdate;
  private boolean gtcAcceptedCheck;
  /**
   * Like token, not part of the long constructor; only setPaymentType sets it.
   */
  private PaymentMethodType paymentType;
  private boolean priceFull;
  private String paymentProvidername;
  private String maskedCC;
  private String ckm;

  private boolean debitNoteMailActive;

  /**
   * Arguments are positional, and several neighbours share a type, such as forename, surname,
   * email, nameOnCard and phone, or gtcAcceptedCheck and priceFull. A swapped pair compiles and
   * fills the wrong field.
   */
  public UserDetails(int expM, int expY, String forename, String surname, String email,
      String nameOnCard, String phone, Date birthdate, boolean gtcAcceptedCheck,
      boolean priceFull, String paymentProvidername, String maskedCC, String ckm,
      boolean debitNoteMailActive) {
    this.expM = expM;
    this.expY = expY;
    this.forename = forename;
    this.surname = surname;
    this.email = email;
    this.nameOnCard = nameOnCard;
    this.phone = phone;
    this.birthdate = birthdate;
    this.gtcAcceptedCheck = gtcAcceptedCheck;
    this.priceFull = priceFull;
    this.paymentProvidername = paymentProvidername;
    this.maskedCC = maskedCC;
    this.ckm = ckm;
    this.debitNoteMailActive = debitNoteMailActive;
  }

  public Date getBirthdate() {
    return birthdate;
  }

  /**
   * Reads the same field as isGtcAcceptedCheck, so the two getters return the same value.
   */
  public boolean getCheckBoxChecked() {
    return gtcAcceptedCheck;
  }

  public String getCkm() {
    return ckm;
  }

  public String getEmail() {
    return email;
  }

  public int getExpM() {
    return expM;
  }

  public int getExpY() {
    return expY;
  }

  public String getForename() {
    // Null becomes "", so callers can join names without a null check, while setForename still
    // accepts null.
    return forename != null ? forename : "";
  }

  public String getMaskedCC() {
    return maskedCC;
  }

  public String getNameOnCard() {
    return nameOnCard;
  }

  public String getPaymentProvidername() {
    return paymentProvidername;
  }

  public PaymentMethodType getPaymentType() {
    return paymentType;
  }

  public String getPhone() {
    return phone;
  }

  public String getSurname() {
    return this.surname != null ? surname : "";
  }

  public String getToken() {
    return token;
  }

  public boolean isDebitNoteMailActive() {
    return debitNoteMailActive;
  }

  public boolean isGtcAcceptedCheck() {
    return gtcAcceptedCheck;
  }

  public boolean isPriceFull() {
    return priceFull;
  }

  public void setBirthdate(Date birthdate) {
    this.birthdate = birthdate;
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

  public void setExpM(int expM) {
    this.expM = expM;
  }

  public void setExpY(int expY) {
    this.expY = expY;
  }

  public void setForename(String forename) {
    this.forename = forename;
  }

  public void setGtcAcceptedCheck(boolean gtcAcceptedCheck) {
    this.gtcAcceptedCheck = gtcAcceptedCheck;
  }

  public void setMaskedCC(String maskedCC) {
    this.maskedCC = maskedCC;
  }

  public void setNameOnCard(String nameOnCard) {
    this.nameOnCard = nameOnCard;
  }

  public void setPaymentProvidername(String paymentProvidername) {
    this.paymentProvidername = paymentProvidername;
  }

  public void setPaymentType(PaymentMethodType paymentType) {
    this.paymentType = paymentType;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setPriceFull(boolean priceFull) {
    this.priceFull = priceFull;
  }

  public void setSurname(String surname) {
    this.surname = surname;
  }

  public void setToken(String token) {
    this.token = token;
  }

  /**
   * Leaves every field at its default: null references, 0 for the expiry month and year, and false
   * for the flags.
   */
  public UserDetails() {
  }
}
