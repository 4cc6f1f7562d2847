/*
 * Serializable model of a station with its number, name and distance, filled by StationService
 * from database rows.
 */
package ch.quaberen.mobile.android.sdk.station.model;

import java.io.Serializable;

public class Station implements Serializable {
    private int didok;
    /**
     * Starts at -1 until a distance is copied in; getClosestStations only passes on stations whose
     * distance is zero or more.
     */
    private int distanceFromHere = -1;
    private String name;

    public int getDidok() {
        return didok;
    }

    public int getDistanceFromHere() {
        return distanceFromHere;
    }

    public String getName() {
        return name;
    }

    public void setDidok(int didok) {
        this.didok = didok;
    }

    public void setDistanceFromHere(int distanceFromHere) {
        this.distanceFromHere = distanceFromHere;
    }

    public void setName(String name) {
        this.name = name;
    }
}
