/*
 * Mutable holder for the latest beacon-based and the latest position-based station results, either
 * of which may be null; value equality and hashing cover both slots.
 */
package com.zalririx.sdk.stations;

import kotlin.jvm.internal.Intrinsics;

public final class LastKnownStations {
    private TimedStationsWithPosition byPosition;
    private TimedStationsWithBeacon byBeacon;

    public LastKnownStations(TimedStationsWithPosition byPosition, TimedStationsWithBeacon byBeacon) {
        this.byPosition = byPosition;
        this.byBeacon = byBeacon;
    }

    public TimedStationsWithBeacon getByBeacon() {
        return byBeacon;
    }

    public TimedStationsWithPosition getByPosition() {
        return byPosition;
    }

    /**
     * Empty only when both slots are null; a slot holding an empty station list still counts as
     * present.
     */
    public boolean isEmpty() {
        return byPosition == null && byBeacon == null;
    }

    public void setByBeacon(TimedStationsWithBeacon stations) {
        this.byBeacon =stations;
    }

    public void setByPosition(TimedStationsWithPosition stations) {
        this.byPosition =stations;
    }


    @Override
    public boolean equals(Object other) {
       if(this==other) return true;
       if(other instanceof LastKnownStations){
           LastKnownStations that = (LastKnownStations) other;
           // Intrinsics.areEqual is a null-safe equals, so two holders with both slots null are
           // equal.
           return Intrinsics.areEqual(this.byPosition, that.byPosition) && Intrinsics.areEqual(this.byBeacon, that.byBeacon);
       }return false;
    }

    @Override
    public String toString() {
        return "LastKnownStations(byPosition=" + this.byPosition + ", byBeacon=" + this.byBeacon + ")";
    }

    @Override
    public int hashCode() {
        // Uses the same 31-based scheme over both slots as equals, with 0 for an empty slot.
        int result = byPosition != null?byPosition.hashCode():0;
        result = result*31+(byBeacon!=null?byBeacon.hashCode():0);
        return result;
    }
}
