/*
 * Wraps a list of WifiScan results as a WIFI_SCAN TrackingEvent from APP, serialized under
 * wifiScans.
 */
package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.zalririx.sdk.internal.domains.WifiScan;
import com.zalririx.sdk.clock.ServerTime;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WifiScanEvent extends TrackingEvent {

    private static final TrackingEventType wifiScanType = TrackingEventType.WIFI_SCAN;

    @SerializedName("wifiScans")
    private final List<WifiScan> wifiScans;

    public WifiScanEvent(ServerTime actionRequest, List<WifiScan> wifiScan) {
        super(wifiScanType, TrackingEventSource.APP, actionRequest);
        // The list is kept as given, not copied, so later changes by the caller show up in the
        // event and its serialized form.
        this.wifiScans = wifiScan;
    }
}
