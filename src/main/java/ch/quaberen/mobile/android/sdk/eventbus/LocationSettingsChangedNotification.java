/*
 * Carries the enabled state of the GPS and network location providers and logs both at info level
 * as each instance is built. isHighAccuracyEnabled is true only when both are on; for example, GPS
 * on with network off gives false.
 */
package ch.quaberen.mobile.android.sdk.eventbus;

import ch.quaberen.mobile.android.sdk.logging.Logger;

public class LocationSettingsChangedNotification {

  private boolean gpsProviderEnabled;
  private boolean networkProviderEnabled;

  public LocationSettingsChangedNotification(boolean gpsProviderEnabled, boolean networkProviderEnabled) {
    Logger.i("Send LocationSettingsChangedNotification, GPS provider enabled: %b, network provider enabled: %b",
            gpsProviderEnabled, networkProviderEnabled);
    this.gpsProviderEnabled = gpsProviderEnabled;
    this.networkProviderEnabled = networkProviderEnabled;
  }

  public boolean isGpsProviderEnabled() {
    return gpsProviderEnabled;
  }

  public boolean isNetworkProviderEnabled() {
    return networkProviderEnabled;
  }

  public boolean isHighAccuracyEnabled() {
    return gpsProviderEnabled && networkProviderEnabled;
  }
}
