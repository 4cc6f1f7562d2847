package ch.quaberen.mobile.android.sdk.exception;

/**
 * Carries an SDKError, an error raised by the SDK itself rather than by the server.
 */
public class SDKException extends Exception {

  private final SDKError sdkError;

  public SDKException(SDKError sdkError) {
    super(sdkError.getErrorCode() + ": " + sdkError.getErrorDescription());
    this.sdkError = sdkError;
  }

  public SDKError getSDKError() {
    return sdkError;
  }
}
