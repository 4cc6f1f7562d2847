/*
 * An AutoValue-based TrackingEvent of type UNKNOWN with no payload, whose Gson adapter reads and
 * writes it as an empty object.
 */
package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.zalririx.sdk.clock.ServerTime;
import com.zalririx.sdk.clock.ClockMode;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class UnimplementedTrackingEvent extends TrackingEvent {

    private static final TrackingEventType unknownType = TrackingEventType.UNKNOWN;

    public UnimplementedTrackingEvent() {
        // The time is fixed at epoch millisecond 0 in DEVICE_TIME mode, so no real action time is
        // carried; the superclass still reads deviceTimestamp from the device clock.
        super(unknownType, TrackingEventSource.UNKNOWN, new ServerTime(ClockMode.DEVICE_TIME, Instant.ofEpochMilli(0L)));
    }

    public static TypeAdapter<UnimplementedTrackingEvent> typeAdapter(Gson gson) {
        return new AutoValue_UnimplementedTrackingEvent.GsonTypeAdapter(gson);
    }
}
