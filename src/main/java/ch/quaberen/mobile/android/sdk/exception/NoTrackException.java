package ch.quaberen.mobile.android.sdk.exception;

/**
 * There is no local track (or a checkout is running) to send tracking points for.
 */
public class NoTrackException extends Exception {

  public NoTrackException(String message) {
    super(message);
  }
}
