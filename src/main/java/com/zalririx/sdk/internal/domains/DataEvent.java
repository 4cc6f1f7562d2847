/*
 * Tracking event of type DATA carrying a free-form subtype string and an arbitrary Gson
 * JsonElement payload, both public and set only in the constructor.
 */
package com.zalririx.sdk.internal.domains;

import com.zalririx.sdk.clock.ServerTime;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;
import com.google.gson.JsonElement;

public class DataEvent extends TrackingEvent {

    private static final TrackingEventType eventType = TrackingEventType.DATA;
    public final String subtype;
    public final JsonElement data;

    public DataEvent(
            TrackingEventSource subscribeEventSource,
            ServerTime time,
            String subtype,
            JsonElement data) {

        super(eventType, subscribeEventSource, time);
        this.subtype = subtype;
        this.data = data;
    }
}
