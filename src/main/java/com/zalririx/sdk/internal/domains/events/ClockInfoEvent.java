/*
 * Carries clock information as a CLOCK_INFO TrackingEvent: whether it came from a check-in, and a
 * time-zone string. Both are fixed at construction and serialized as fromCheckin and timeZone.
 */
package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.zalririx.sdk.clock.ServerTime;
import com.google.gson.annotations.SerializedName;

public class ClockInfoEvent extends TrackingEvent {

    private static final TrackingEventType clockInfoType = TrackingEventType.CLOCK_INFO;

    @SerializedName("fromCheckin")
    private final boolean fromCheckin;

    @SerializedName("timeZone")
    private final String timeZone;

    /**
     * timeZone is stored as given, with no parsing or check of its form.
     */
    public ClockInfoEvent(TrackingEventSource source, ServerTime actionRequest, boolean fromCheckin, String timeZone) {
        super(clockInfoType, source, actionRequest);

        this.fromCheckin = fromCheckin;
        this.timeZone = timeZone;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public boolean isFromCheckin() {
        return fromCheckin;
    }
}
