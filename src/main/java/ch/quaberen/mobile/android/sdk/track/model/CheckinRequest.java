/*
 * Mutable bean holding the choices for a checkin: fare, travelling class, start station Didok and
 * change state, and boat and night surcharge flags. Fields start at null, 0 or false until set,
 * and the getters return exactly what was stored, without checks.
 */
package ch.quaberen.mobile.android.sdk.track.model;

import ch.quaberen.mobile.android.sdk.utils.enumeration.Fare;
import ch.quaberen.mobile.android.sdk.utils.enumeration.StationChangeState;

public class CheckinRequest {

    private Fare fare;
    private boolean boatSurcharge;
    private boolean nightSurcharge;
    private StationChangeState startStationChangeState;
    private int startStationDidok;
    /**
     * Stored as a plain int with no range check.
     */
    private int travellingClass;

    public boolean getBoatSurcharge() {
        return boatSurcharge;
    }

    public Fare getFare() {
        return fare;
    }

    public boolean getNightSurcharge() {
        return nightSurcharge;
    }

    public StationChangeState getStartStationChangeState() {
        return startStationChangeState;
    }

    /**
     * An int, so an unset station reads as 0 rather than null.
     */
    public int getStartStationDidok() {
        return startStationDidok;
    }

    public int getTravellingClass() {
        return travellingClass;
    }

    public void setBoatSurcharge(boolean boatSurcharge) {
        this.boatSurcharge = boatSurcharge;
    }

    public void setFare(Fare fare) {
        this.fare = fare;
    }

    public void setNightSurcharge(boolean nightSurcharge) {
        this.nightSurcharge = nightSurcharge;
    }

    public void setStartStationChangeState(StationChangeState startStationChangeState) {
        this.startStationChangeState = startStationChangeState;
    }

    public void setStartStationDidok(int startStationDidok) {
        this.startStationDidok = startStationDidok;
    }

    public void setTravellingClass(int travellingClass) {
        this.travellingClass = travellingClass;
    }

    /**
     * Lists travellingClass right after fare, unlike the field order; the enum values print
     * through their own toString.
     */
    @Override
    public String toString() {
        return "CheckinRequest{" +
                "fare=" + fare +
                ", travellingClass=" + travellingClass +
                ", startStationDidok=" + startStationDidok +
                ", startStationChangeState=" + startStationChangeState +
                ", boatSurcharge=" + boatSurcharge +
                ", nightSurcharge=" + nightSurcharge +
                '}';
    }
}
