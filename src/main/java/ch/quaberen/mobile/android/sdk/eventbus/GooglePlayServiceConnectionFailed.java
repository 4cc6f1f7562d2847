package ch.quaberen.mobile.android.sdk.eventbus;

import com.google.android.gms.common.ConnectionResult;

/**
 * Posted when a Google Play services client (location, geofencing) could not connect.
 */
public class GooglePlayServiceConnectionFailed {

  private final ConnectionResult connectionResult;

  public GooglePlayServiceConnectionFailed(ConnectionResult connectionResult) {
    this.connectionResult = connectionResult;
  }

  public ConnectionResult getConnectionResult() {
    return connectionResult;
  }
}
