/*
 * Captures battery level, charging state and power-saving state as a POWER TrackingEvent, with
 * public final fields and equality that compares only these three values.
 */
package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.zalririx.sdk.clock.ServerTime;
import com.google.gson.annotations.SerializedName;

public class PowerEvent extends TrackingEvent {

    private static final TrackingEventType powerType = TrackingEventType.POWER;

    @SerializedName("batteryLevel")
    public final float batteryLevel;

    @SerializedName("plugged")
    public final boolean plugged;

    @SerializedName("savingMode")
    public final boolean savingMode;

    public PowerEvent(ServerTime actionRequest, float batteryLevel, boolean plugged, boolean savingMode) {
        super(powerType, TrackingEventSource.APP, actionRequest);
        this.batteryLevel = batteryLevel;
        this.plugged = plugged;
        this.savingMode = savingMode;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof PowerEvent) {
            PowerEvent other = (PowerEvent) o;
            // Levels match when their difference times 100 is at most 0.99. For example, 0.50
            // against 0.505 gives 0.5 and matches, while 0.50 against 0.52 gives 2 and does not.
            // Type, source and timestamps are not compared, so readings taken at different times
            // can be equal.
            return (Math.abs(batteryLevel - other.batteryLevel) * 100 <= 0.99)
                    && plugged == other.plugged
                    && savingMode == other.savingMode;
        }
        else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "PowerEvent{" +
                "batteryLevel=" + batteryLevel +
                ", plugged=" + plugged +
                ", savingMode=" + savingMode +
                '}';
    }
}
