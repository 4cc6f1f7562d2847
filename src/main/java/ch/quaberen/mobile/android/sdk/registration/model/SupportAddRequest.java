/*
 * Carries a support message together with the device system name and version, the app version and
 * the client's time. All five are set through the constructor and can be changed later through
 * setters.
 */
package ch.quaberen.mobile.android.sdk.registration.model;

import java.util.Date;

@SuppressWarnings("PMD.UseObjectForClearerAPI")
public class SupportAddRequest {

  private String appVersion;
  /**
   * Taken from the caller rather than read here, so it holds whatever time the caller passes.
   */
  private Date clientTime;
  private String deviceInfoSystemName;
  private String deviceInfoSystemVersion;
  private String message;

  /**
   * constructor.
   */
  public SupportAddRequest(String deviceInfoSystemName,
      String deviceInfoSystemVersion,
      String appVersion,
      Date clientTime,
      String message) {
    // Parameters arrive in a different order from the field declarations, and four of the five are
    // Strings, so swapped arguments still compile. Callers must follow the constructor's order.
    this.deviceInfoSystemName = deviceInfoSystemName;
    this.deviceInfoSystemVersion = deviceInfoSystemVersion;
    this.appVersion = appVersion;
    this.clientTime = clientTime;
    this.message = message;
  }


  public String getAppVersion() {
    return appVersion;
  }

  public Date getClientTime() {
    return clientTime;
  }

  public String getDeviceInfoSystemName() {
    return deviceInfoSystemName;
  }

  public String getDeviceInfoSystemVersion() {
    return deviceInfoSystemVersion;
  }

  public String getMessage() {
    return message;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public void setClientTime(Date clientTime) {
    this.clientTime = clientTime;
  }

  public void setDeviceInfoSystemName(String deviceInfoSystemName) {
    this.deviceInfoSystemName = deviceInfoSystemName;
  }

  public void setDeviceInfoSystemVersion(String deviceInfoSystemVersion) {
    this.deviceInfoSystemVersion = deviceInfoSystemVersion;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
