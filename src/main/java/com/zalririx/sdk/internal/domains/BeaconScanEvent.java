/*
 * Tracking event of type BEACON_SCAN that carries the beacons from one scan, serialized under the
 * key beacons.
 */
package com.zalririx.sdk.internal.domains;

import com.zalririx.sdk.beacon.scan.Beacon;
import com.zalririx.sdk.clock.ServerTime;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BeaconScanEvent extends TrackingEvent {

  private static final TrackingEventType eventType = TrackingEventType.BEACON_SCAN;

  @SerializedName("beacons")
  private final List<Beacon> beacons;

  public BeaconScanEvent(
    TrackingEventSource source,
    ServerTime time,
    List<Beacon> beacons
  ) {
    super(eventType, source, time);
    this.beacons = beacons;
  }

  /**
   * Returns null when the list is null or empty, otherwise the element at index 0.
   */
  public Beacon getFirstBeacon(){
    return (beacons == null || beacons.isEmpty()) ? null : beacons.get(0);
  }
}
