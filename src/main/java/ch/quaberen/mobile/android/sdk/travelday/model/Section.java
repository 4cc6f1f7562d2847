/*
 * Plain mutable holder for one journey leg: departure and arrival times plus start and end
 * stations, each set and read through its own accessor with no checks or conversion.
 */
package ch.quaberen.mobile.android.sdk.travelday.model;

import ch.quaberen.mobile.android.sdk.station.model.Station;

import java.util.Date;

/**
 * Public form of one leg of a journey, built from SectionInternal by ModelMapper. Stations are full
 * Station objects here.
 */
public class Section {
    /**
     * All four fields stay null until their setters run; getters hand back the stored references,
     * so changing a returned Date changes this Section too.
     */
    private Date arrivalTime;
    private Date departureTime;
    private Station endStation;
    private Station startStation;

    public Date getArrivalTime() {
        return this.arrivalTime;
    }

    public Date getDepartureTime() {
        return this.departureTime;
    }

    public Station getEndStation() {
        return this.endStation;
    }

    public Station getStartStation() {
        return this.startStation;
    }

    public void setArrivalTime(Date date) {
        this.arrivalTime = date;
    }

    public void setDepartureTime(Date date) {
        this.departureTime = date;
    }

    public void setEndStation(Station station) {
        this.endStation = station;
    }

    public void setStartStation(Station station) {
        this.startStation = station;
    }
}
