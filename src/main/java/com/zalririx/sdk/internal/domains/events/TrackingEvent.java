package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.internal.domains.ClockSource;
import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.zalririx.sdk.clock.ServerTime;
import com.zalririx.sdk.clock.Clock;
import com.zalririx.sdk.clock.SystemClock2;
import com.google.gson.annotations.SerializedName;

/**
 * timestamp follows the clock chosen in the ServerTime. deviceTimestamp is always read from the
 * device clock at construction, and both are serialized.
 */
public abstract class TrackingEvent {

    @SerializedName("type")
    private final TrackingEventType type;

    @SerializedName("source")
    private final TrackingEventSource source;

    @SerializedName("clockSource")
    private final ClockSource clockSource;

    @SerializedName("timestamp")
    private final Instant timestamp;

    @SerializedName("deviceTimestamp")
    private final Instant deviceTimestamp;

    //not sent to the server
    @SerializedName("persistenceId")
    public transient long persistenceId;

    /**
     * Because it is transient, Gson never writes or restores this clock.
     */
    protected final transient Clock clock = new SystemClock2();

    /**
     * actionRequest must not be null, since both its source and its time are read.
     */
    protected TrackingEvent(TrackingEventType type, TrackingEventSource source, ServerTime actionRequest) {
        this.type = type;
        this.source = source;
        switch (actionRequest.source) {
            case DEVICE_TIME:
                this.clockSource = ClockSource.CLIENT;
                break;
            case SERVER_CLOCK:
                this.clockSource = ClockSource.CLIENT_SERVER;
                break;
            case OFFSET_SERVER_CLOCK:
                this.clockSource = ClockSource.CLIENT_SERVER_FIXED_OFFSET;
                break;
            default:
                //default to DEVICE_TIME
                this.clockSource = ClockSource.CLIENT;
                break;
        }
        this.timestamp = actionRequest.time;
        // Taken when the object is built, so it can differ from actionRequest.time even in
        // DEVICE_TIME mode.
        this.deviceTimestamp = clock.now();
    }

    public ClockSource getClockSource() {
        return clockSource;
    }

    public Instant getDeviceTimestamp() {
        return deviceTimestamp;
    }

    public long getPersistenceId() {
        return persistenceId;
    }

    public TrackingEventSource getSource() {
        return source;
    }

    public Instant getTimestamp() {
        return timestamp;
    }

    public TrackingEventType getType() {
        return type;
    }
}
