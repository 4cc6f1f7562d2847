/*
 * Holds one journey as the travel-days endpoint returns it and as the repository stores it:
 * stations appear as a Long id and a name rather than Station objects, and legs as
 * SectionInternal. TravelDayService reads the check-out time and the message codes of each journey
 * to decide which journeys stay in a day before the day is saved and mapped for callers.
 */
package ch.quaberen.mobile.android.sdk.travelday.model;

import ch.quaberen.mobile.android.sdk.track.model.Message;
import ch.quaberen.mobile.android.sdk.utils.enumeration.StationChangeState;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JourneyInternal {
    private Date checkinTime;
    /**
     * A null check-out time makes filterAndSaveTravelDays drop the journey, so only journeys with
     * this set reach storage through that path.
     */
    private Date checkoutTime;
    private StationChangeState endStationChangeState;
    /**
     * Boxed ids stay null when absent, unlike the int ids of SectionInternal, which read 0 when
     * never set.
     */
    private Long endStationDidok;
    private String endStationName;
    /**
     * filterAndSaveTravelDays iterates this list for every journey that has a check-out time, so
     * it must not be null there; an empty list keeps the journey.
     */
    private List<Message> messages;
    private List<SectionInternal> sections;
    private StationChangeState startStationChangeState;
    private Long startStationDidok;
    private String startStationName;

    /**
     * Both lists start empty so that iterating a freshly built object works without a null check.
     */
    public JourneyInternal() {
        this.sections = new ArrayList<>();
        this.messages = new ArrayList<>();
    }

    public Date getCheckinTime() {
        return this.checkinTime;
    }

    public Date getCheckoutTime() {
        return this.checkoutTime;
    }

    public StationChangeState getEndStationChangeState() {
        return this.endStationChangeState;
    }

    public Long getEndStationDidok() {
        return this.endStationDidok;
    }

    public String getEndStationName() {
        return this.endStationName;
    }

    public List<Message> getMessages() {
        return this.messages;
    }

    public List<SectionInternal> getSections() {
        return this.sections;
    }

    public StationChangeState getStartStationChangeState() {
        return this.startStationChangeState;
    }

    public Long getStartStationDidok() {
        return this.startStationDidok;
    }

    public String getStartStationName() {
        return this.startStationName;
    }

    public void setCheckinTime(Date date) {
        this.checkinTime = date;
    }

    public void setCheckoutTime(Date date) {
        this.checkoutTime = date;
    }

    public void setEndStationChangeState(StationChangeState stationChangeState) {
        this.endStationChangeState = stationChangeState;
    }

    public void setEndStationDidok(Long endStationDidok) {
        this.endStationDidok = endStationDidok;
    }

    public void setEndStationName(String endStationName) {
        this.endStationName = endStationName;
    }

    public void setMessages(List<Message> list) {
        this.messages = list;
    }

    public void setSections(List<SectionInternal> list) {
        this.sections = list;
    }

    public void setStartStationChangeState(StationChangeState stationChangeState) {
        this.startStationChangeState = stationChangeState;
    }

    public void setStartStationDidok(Long startStationDidok) {
        this.startStationDidok = startStationDidok;
    }

    public void setStartStationName(String startStationName) {
        this.startStationName = startStationName;
    }
}
