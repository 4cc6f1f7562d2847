package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.zalririx.sdk.internal.domains.WifiScan;
import com.zalririx.sdk.tracking.core.clock.ActionRequest;

import java.util.List;

public class WifiScanEvent extends TrackingEvent {

    private static final TrackingEventType wifiScanType = TrackingEventType.WIFI_SCAN;

    /**
     * The type is fixed to WIFI_SCAN and the source to APP.
     */
    public WifiScanEvent(ActionRequest actionRequest, List<WifiScan> wifiScan) {
        super(wifiScanType, TrackingEventSource.APP, actionRequest);
    }
}
