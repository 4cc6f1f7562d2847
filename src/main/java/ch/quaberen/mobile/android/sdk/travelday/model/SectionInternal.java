/*
 * Holds one leg of a JourneyInternal: departure and arrival times, start and end station ids and
 * names, and a travelWithId string. It has only plain fields with accessors and travels inside
 * JourneyInternal's section list through storage and mapping.
 */
package ch.quaberen.mobile.android.sdk.travelday.model;

import java.util.Date;

public class SectionInternal {
    private Date arrivalTime;
    private Date departureTime;
    /**
     * Primitive int ids read 0 when never set or absent from the data, so 0 cannot be told apart
     * from a missing id, unlike the Long ids in JourneyInternal that stay null.
     */
    private int endStationDidok;
    private String endStationName;
    private int startStationDidok;
    private String startStationName;
    private String travelWithId;

    public Date getArrivalTime() {
        return this.arrivalTime;
    }

    public Date getDepartureTime() {
        return this.departureTime;
    }

    public int getEndStationDidok() {
        return this.endStationDidok;
    }

    public String getEndStationName() {
        return this.endStationName;
    }

    public int getStartStationDidok() {
        return this.startStationDidok;
    }

    public String getStartStationName() {
        return this.startStationName;
    }

    public String getTravelWithId() {
        return this.travelWithId;
    }

    public void setArrivalTime(Date date) {
        this.arrivalTime = date;
    }

    public void setDepartureTime(Date date) {
        this.departureTime = date;
    }

    public void setEndStationDidok(int endStationDidok) {
        this.endStationDidok = endStationDidok;
    }

    public void setEndStationName(String endStationName) {
        this.endStationName = endStationName;
    }

    public void setStartStationDidok(int startStationDidok) {
        this.startStationDidok = startStationDidok;
    }

    public void setStartStationName(String startStationName) {
        this.startStationName = startStationName;
    }

    public void setTravelWithId(String travelWithId) {
        this.travelWithId = travelWithId;
    }
}
