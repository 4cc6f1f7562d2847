/*
 * Carries a customer's personal, contact, card-expiry and payment data as a mutable bean, with the
 * birthdate kept as text. The two birthdate overloads convert between that text and a Date through
 * a SimpleDateFormat the caller supplies, so writing and reading must use the same pattern. The
 * plain String accessors bypass any pattern.
 */
package ch.quaberen.mobile.android.sdk.registration.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Customer.
 */
@SuppressWarnings("PMD.UseObjectForClearerAPI")
public class Customer {
  private String alias;
  private String birthdate;
  private String ckm;
  private String email;
  /**
   * Boxed, so an unset expiry month or year stays null instead of 0.
   */
  private Integer expirationMonth;
  private Integer expirationYear;
  private String forename;
  private String nameOnCard;
  private String phone;
  private String phoneAlias;
  private String surname;
  private Integer swissPassValidationPlz;
  private boolean debitNoteMailActive;
  /**
   * Typed as PaymentMethodType here, while CustomerRequest holds the payment method as a String,
   * so copying between the two needs a conversion.
   */
  private PaymentMethodType paymentMethod;

  /**
   * Constructor.
   */
  public Customer() {
  }

  public String getAlias() {
    return alias;
  }

  /**
   * The result depends on the caller's pattern matching the stored text. A mismatch prints the
   * stack trace and returns null. A null birthdate reaches DateFormat.parse and throws
   * NullPointerException, which is not caught here.
   */
  public Date getBirthdate(SimpleDateFormat format) {
    try {
      return format.parse(birthdate);
    } catch (ParseException e) {
      e.printStackTrace();
      return null;
    }
  }

  public String getBirthdate() {
    return birthdate;
  }

  public String getCkm() {
    return ckm;
  }

  public String getEmail() {
    return email;
  }

  public Integer getExpirationMonth() {
    return expirationMonth;
  }

  public Integer getExpirationYear() {
    return expirationYear;
  }

  public String getForename() {
    return forename;
  }

  public String getNameOnCard() {
    return nameOnCard;
  }

  public PaymentMethodType getPaymentMethod() {
    return paymentMethod;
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

  /**
   * Returns the flag written by setDebitNoteMailActive.
   */
  public boolean getddebitNoteMailActive() {
    return debitNoteMailActive;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public void setBirthdate(SimpleDateFormat format, Date birthdate) {
    // Only the formatted text is kept, so any part of the date the pattern leaves out, such as the
    // time of day, is lost. The new text replaces any earlier value.
    this.birthdate = format.format(birthdate);
  }

  public void setBirthdate(String birthdate) {
    // Takes the text as is, with no check against any pattern.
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

  public void setExpirationMonth(Integer expirationMonth) {
    this.expirationMonth = expirationMonth;
  }

  public void setExpirationYear(Integer expirationYear) {
    this.expirationYear = expirationYear;
  }

  public void setForename(String forename) {
    this.forename = forename;
  }

  public void setNameOnCard(String nameOnCard) {
    this.nameOnCard = nameOnCard;
  }

  public void setPaymentMethod(PaymentMethodType paymentMethod) {
    this.paymentMethod = paymentMethod;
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
}
