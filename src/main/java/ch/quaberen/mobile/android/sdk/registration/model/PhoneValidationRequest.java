package ch.quaberen.mobile.android.sdk.registration.model;

/**
 * Body of the phone validation calls: the phone number, and the token received by SMS when it is
 * confirmed.
 */
public class PhoneValidationRequest {

  private String phone;
  private String token;

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setToken(String token) {
    this.token = token;
  }
}
