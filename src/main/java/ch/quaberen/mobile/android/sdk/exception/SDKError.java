/*
 * Pairs an integer error code with a readable description. The one-argument constructor looks the
 * text up by code; an unlisted code keeps its own number but gets the generic unknown-error text.
 * The two-argument constructor stores the given text without checking it against the code.
 */
package ch.quaberen.mobile.android.sdk.exception;

public class SDKError {

  private int errorCode;
  private String errorDescription;

  public SDKError(int errorCode) {
    this.errorCode = errorCode;
    setErrorDescription(errorCode);
  }

  public SDKError(int errorCode, String errorDescription) {
    this.errorCode = errorCode;
    this.errorDescription = errorDescription;
  }

  /**
   * Examples: code 1002 maps to the text about the geo-location; code 1001 is not listed, keeps
   * 1001 and gets the unknown-error text. UNKNOWN_SDK_ERROR (9999) has no case of its own and
   * reaches the same text through default.
   */
  private void setErrorDescription(int errorCode) {
    switch (errorCode) {
      case Code.CUSTOMER_NOT_REGISTERED:
        errorDescription = Description.CUSTOMER_NOT_REGISTERED;
        break;
      case Code.MULTIPLE_CONCURRENT_CHECKINS:
        errorDescription = Description.MULTIPLE_CONCURRENT_CHECKINS;
        break;
      case Code.NO_TRACKING_POINT_FOUND:
        errorDescription = Description.NO_TRACKING_POINT_FOUND;
        break;
      case Code.NO_TRACK_FOR_CHECKOUT:
        errorDescription = Description.NO_TRACK_FOR_CHECKOUT;
        break;
      default:
        errorDescription = Description.UNKNOWN_SDK_ERROR;
        break;
    }
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorDescription() {
    return errorDescription;
  }

  /**
   * Holds only constants, so callers read them as SDKError.Code.NAME. Any new code also needs a
   * case in setErrorDescription, or it gets the generic text.
   */
  public class Code {
    public static final int CUSTOMER_NOT_REGISTERED = 1000;
    public static final int NO_TRACKING_POINT_FOUND = 1002;
    public static final int NO_TRACK_FOR_CHECKOUT = 1004;
    public static final int UNKNOWN_SDK_ERROR = 9999;

    public static final int MULTIPLE_CONCURRENT_CHECKINS = 2000;
  }

  /**
   * Private, so callers reach these texts only through getErrorDescription.
   */
  private class Description {
    private static final String CUSTOMER_NOT_REGISTERED = "The Customer is not yet registered";
    private static final String NO_TRACKING_POINT_FOUND = "Could not evaluate the current Geo-Location before checking";
    private static final String NO_TRACK_FOR_CHECKOUT = "No track found for checkout";
    private static final String UNKNOWN_SDK_ERROR = "Unknown error from sdk";
    private static final String MULTIPLE_CONCURRENT_CHECKINS = "A Call is made to checkin() on TrackService when another check-in is still in progress";
  }

}
