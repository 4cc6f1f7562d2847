/*
 * Value pairing nearby stations with the position and accuracy they were looked up for and the
 * time of the response; the provider turns it into a position check-in source.
 */
package com.zalririx.sdk.stations;

import com.zalririx.sdk.api.domains.GeoJsonPoint;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Station;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TimedStationsWithPosition {
    private final Instant date;
    private final List<Station> stations;
    private final GeoJsonPoint position;
    private final float accuracy;

    /**
     * Date, stations and position must be non-null; accuracy is a primitive and takes any float,
     * and the list is kept by reference.
     */
    public TimedStationsWithPosition(Instant date, List<? extends Station> stations, GeoJsonPoint position, float accuracy) {
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(stations, "stations");
        Intrinsics.checkNotNullParameter(position, "position");
        this.date = date;
        this.stations = (List<Station>) stations;
        this.position = position;
        this.accuracy = accuracy;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public Instant getDate() {
        return date;
    }

    public GeoJsonPoint getPosition() {
        return position;
    }

    public List<Station> getStations() {
        return stations;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) return true;
        if(other instanceof TimedStationsWithPosition){
            TimedStationsWithPosition that = (TimedStationsWithPosition) other;
            return Intrinsics.areEqual(this.date, that.date) && Intrinsics.areEqual(this.stations, that.stations)
                    && Intrinsics.areEqual(this.position, that.position) && Float.compare(this.accuracy, that.accuracy) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = date != null?date.hashCode():0;
        result = result*31+(stations!=null? stations.hashCode():0);
        result = result*31+ (position !=null?position.hashCode():0);
        // floatToIntBits agrees with Float.compare: all NaN values hash alike, while 0.0f and
        // -0.0f hash differently, so hashing stays consistent with equals.
        result = result*31+java.lang.Float.floatToIntBits(accuracy);
        return result;
    }

    @Override
    public String toString() {
        return "TimedStationsWithPosition(date=" + this.date + ", stations=" + this.stations+ ", position=" + this.position+ ", accuracy=" + this.accuracy + ")";
    }
}
