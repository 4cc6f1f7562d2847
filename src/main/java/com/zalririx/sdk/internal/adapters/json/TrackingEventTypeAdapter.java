/*
 * Deserializes TrackingEvent JSON polymorphically: the "type" member is read as a
 * TrackingEventType and the whole object is handed back to the context as the event class for that
 * constant. A missing "type" is an error, while an unrecognised or unmapped type yields
 * UnimplementedTrackingEvent, so such input still parses. Serialization does no switching and
 * relies on the context writing the event's runtime class.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.internal.domains.BeaconScanEvent;
import com.zalririx.sdk.internal.domains.ConnectivityEvent;
import com.zalririx.sdk.internal.domains.DataEvent;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.zalririx.sdk.internal.domains.events.ActivityEvent;
import com.zalririx.sdk.internal.domains.events.CheckoutEvent;
import com.zalririx.sdk.internal.domains.events.ClockInfoEvent;
import com.zalririx.sdk.internal.domains.events.CloseEvent;
import com.zalririx.sdk.internal.domains.events.HeartbeatEvent;
import com.zalririx.sdk.internal.domains.events.LifeCycleEvent;
import com.zalririx.sdk.internal.domains.events.PositionEvent;
import com.zalririx.sdk.internal.domains.events.PowerEvent;
import com.zalririx.sdk.internal.domains.events.RawMotionEvent;
import com.zalririx.sdk.internal.domains.events.SyncFailureEvent;
import com.zalririx.sdk.internal.domains.events.TicketClosedEvent;
import com.zalririx.sdk.internal.domains.events.TicketOpenedEvent;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;
import com.zalririx.sdk.internal.domains.events.UnimplementedTrackingEvent;
import com.zalririx.sdk.internal.domains.events.WarningEvent;
import com.zalririx.sdk.internal.domains.events.WifiScanEvent;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class TrackingEventTypeAdapter implements JsonDeserializer<TrackingEvent>, JsonSerializer<TrackingEvent> {
    @Override
    public TrackingEvent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // A non-object element makes getAsJsonObject throw IllegalStateException; an object
        // without "type" raises JsonParseException with the message below.
        JsonElement type = json.getAsJsonObject().get("type");
        if (type == null) {
            throw new JsonParseException("'type' not found in TrackingEvent JSON");
        }
        // The context converts the type element through Gson's enum handling, which gives null for
        // a name matching no constant; that null and an explicit JSON null both become UNKNOWN.
        TrackingEventType type2 = context.<TrackingEventType>deserialize(type, TrackingEventType.class);
        if (type2 == null) {
            type2 = TrackingEventType.UNKNOWN;
        }
        // Each listed constant picks one concrete class; CLOSED and TICKET_CLOSED are distinct,
        // going to CloseEvent and TicketClosedEvent respectively. A new TrackingEventType constant
        // needs its own case, or it falls to the default.
        switch (type2) {
            case POSITION:
                return context.<TrackingEvent>deserialize(json, PositionEvent.class);

            case ACTIVITY:
                return context.<TrackingEvent>deserialize(json, ActivityEvent.class);

            case WARNING:
                return context.<TrackingEvent>deserialize(json, WarningEvent.class);

            case CHECKOUT:
                return context.<TrackingEvent>deserialize(json, CheckoutEvent.class);

            case CLOSED:
                return context.<TrackingEvent>deserialize(json, CloseEvent.class);

            case TICKET_CLOSED:
                return context.<TrackingEvent>deserialize(json, TicketClosedEvent.class);

            case TICKET_OPENED:
                return context.<TrackingEvent>deserialize(json, TicketOpenedEvent.class);

            case WIFI_SCAN:
                return context.<TrackingEvent>deserialize(json, WifiScanEvent.class);

            case SYNC_FAILURE:
                return context.<TrackingEvent>deserialize(json, SyncFailureEvent.class);

            case POWER:
                return context.<TrackingEvent>deserialize(json, PowerEvent.class);
            case CONNECTIVITY:
                return context.<TrackingEvent>deserialize(json, ConnectivityEvent.class);
            case HEARTBEAT:
                return context.<TrackingEvent>deserialize(json, HeartbeatEvent.class);
            case LIFE_CYCLE:
                return context.<TrackingEvent>deserialize(json, LifeCycleEvent.class);
            case CLOCK_INFO:
                return context.<TrackingEvent>deserialize(json, ClockInfoEvent.class);
            case BEACON_SCAN:
                return context.<TrackingEvent>deserialize(json, BeaconScanEvent.class);
            case DATA:
                return context.<TrackingEvent>deserialize(json, DataEvent.class);
            case RAW_MOTION:
                return context.<TrackingEvent>deserialize(json, RawMotionEvent.class);
            // Catches UNKNOWN and any constant without a case, so for example
            // "type":"SOMETHING_NEW" parses as UnimplementedTrackingEvent rather than throwing.
            default:
                return context.<TrackingEvent>deserialize(json, UnimplementedTrackingEvent.class);
        }
    }

    @Override
    public JsonElement serialize(TrackingEvent src, Type typeOfSrc, JsonSerializationContext context) {
        // Unlike the deserializer, this does not switch on type: the context serializes src by its
        // runtime class, so the concrete event's fields are written. Any "type" member in the
        // output comes from the event's own fields, and the deserializer needs it to read the JSON
        // back.
        return context.serialize(src);
    }
}
