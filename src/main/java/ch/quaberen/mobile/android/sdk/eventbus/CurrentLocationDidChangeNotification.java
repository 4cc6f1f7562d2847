/*
 * Immutable event-bus payload that pairs a location fix with a station and a flag telling whether
 * the fix came from a mock provider. All three values are set once in the constructor and then
 * only read.
 */
package ch.quaberen.mobile.android.sdk.eventbus;

import android.location.Location;

import ch.quaberen.mobile.android.sdk.station.model.Station;

public class CurrentLocationDidChangeNotification {

  private final Station station;
  private final boolean isFromMockProvider;
  private final Location location;

  public CurrentLocationDidChangeNotification(Station station, Location location, boolean isFromMockProvider) {
    this.station = station;
    this.isFromMockProvider = isFromMockProvider;
    this.location = location;
  }

  public Location getLocation() {
    return location;
  }

  public Station getStation() {
    return station;
  }

  public boolean isFromMockProvider() {
    return isFromMockProvider;
  }
}
