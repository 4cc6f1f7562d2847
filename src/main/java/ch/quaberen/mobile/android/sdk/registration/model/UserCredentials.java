/*
 * Holds a user name and password. The setters return this, so calls can be chained.
 */
package ch.quaberen.mobile.android.sdk.registration.model;

@SuppressWarnings({"PMD.AtLeastOneConstructor", "PMD.UselessOverridingMethod"})
public class UserCredentials {

  private String userName;
  private String password;

  public String getPassword() {
    return password;
  }

  public String getUserName() {
    return userName;
  }

  public UserCredentials setPassword(String password) {
    this.password = password;
    return this;
  }

  public UserCredentials setUserName(String userName) {
    this.userName = userName;
    return this;
  }

  @Override
  public String toString() {
    // When both fields are set the text masks both values. If either is null the text is
    // "ReleaseMode: " plus Object's default class-and-hash form, which shows neither value.
    return userName != null & password != null ? "UserCredentials[userName=***, password=***]" : "ReleaseMode: " + super.toString();
  }

  public UserCredentials(String userName, String password) {
    this.userName = userName;
    this.password = password;
  }

  public UserCredentials() {
  }

}
