/*
 * Immutable event carrying one InternetState, fixed at construction and read by subscribers
 * through getInternetState.
 */
package ch.quaberen.mobile.android.sdk.eventbus;

import ch.quaberen.mobile.android.sdk.utils.enumeration.InternetState;

/**
 * Posted when the reachability of the server changes.
 */
public class InternetStateChangedNotification {

  private final InternetState internetState;

  public InternetStateChangedNotification(InternetState internetState) {
    this.internetState = internetState;
  }

  public InternetState getInternetState() {
    return internetState;
  }
}
