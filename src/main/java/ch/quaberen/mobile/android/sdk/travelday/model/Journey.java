/*
 * Holds one journey of a travel day in the form handed to SDK callers: check-in and check-out
 * times, start and end stations as Station objects with a change state for each, messages and
 * sections. It mirrors JourneyInternal, which keeps the same times, change states and messages but
 * gives stations as a Long id plus a name and lists SectionInternal legs. TravelDay holds its
 * journeys as a list of this class.
 */
package ch.quaberen.mobile.android.sdk.travelday.model;

import ch.quaberen.mobile.android.sdk.station.model.Station;
import ch.quaberen.mobile.android.sdk.track.model.Message;
import ch.quaberen.mobile.android.sdk.utils.enumeration.StationChangeState;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Journey {
    private Date checkinTime;
    private Date checkoutTime;
    private Station endStation;
    private StationChangeState endStationChangeState;
    private List<Message> messages;
    private List<Section> sections;
    private Station startStation;
    private StationChangeState startStationChangeState;

    /**
     * Both lists start empty, so getMessages and getSections return a non-null list until a setter
     * is given null.
     */
    public Journey() {
        this.sections = new ArrayList<>();
        this.messages = new ArrayList<>();
    }

    public Date getCheckinTime() {
        return this.checkinTime;
    }

    public Date getCheckoutTime() {
        return this.checkoutTime;
    }

    public Station getEndStation() {
        return this.endStation;
    }

    public StationChangeState getEndStationChangeState() {
        return this.endStationChangeState;
    }

    /**
     * Returns the live list, not a copy, so adding or removing messages through it changes this
     * journey.
     */
    public List<Message> getMessages() {
        return this.messages;
    }

    public List<Section> getSections() {
        return this.sections;
    }

    public Station getStartStation() {
        return this.startStation;
    }

    public StationChangeState getStartStationChangeState() {
        return this.startStationChangeState;
    }

    public void setCheckinTime(Date date) {
        this.checkinTime = date;
    }

    public void setCheckoutTime(Date date) {
        this.checkoutTime = date;
    }

    public void setEndStation(Station station) {
        this.endStation = station;
    }

    public void setEndStationChangeState(StationChangeState stationChangeState) {
        this.endStationChangeState = stationChangeState;
    }

    /**
     * Stores the given list itself, so later changes to the caller's list show through here, and
     * passing null makes getMessages return null.
     */
    public void setMessages(List<Message> list) {
        this.messages = list;
    }

    public void setSections(List<Section> list) {
        this.sections = list;
    }

    public void setStartStation(Station station) {
        this.startStation = station;
    }

    public void setStartStationChangeState(StationChangeState stationChangeState) {
        this.startStationChangeState = stationChangeState;
    }
}
