/*
 * Serializable holder for a track's checkin time, start station, control ticket and verbund abos.
 * If a Track is Java-serialized, every non-null field value must itself be serializable or
 * writeObject throws NotSerializableException.
 */
package ch.quaberen.mobile.android.sdk.track.model;

import ch.quaberen.mobile.android.sdk.abo.model.AboResponse;
import ch.quaberen.mobile.android.sdk.station.model.Station;
import ch.quaberen.mobile.android.sdk.storage.database.model.ControlTicket;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Track implements Serializable {

    /**
     * The getter and setter pass this list by reference, so changes made through either side show
     * in the other.
     */
    private List<AboResponse> verbundAbos;
    private Date checkinTime;
    private Station startStation;
    private ControlTicket controlTicket;

    public Date getCheckinTime() {
        return checkinTime;
    }

    public ControlTicket getControlTicket() {
        return controlTicket;
    }

    public Station getStartStation() {
        return startStation;
    }

    public List<AboResponse> getVerbundAbos() {
        return verbundAbos;
    }

    public void setCheckinTime(Date checkinTime) {
        this.checkinTime = checkinTime;
    }

    public void setControlTicket(ControlTicket controlTicket) {
        this.controlTicket = controlTicket;
    }

    public void setStartStation(Station startStation) {
        this.startStation = startStation;
    }

    public void setVerbundAbos(List<AboResponse> verbundAbos) {
        this.verbundAbos = verbundAbos;
    }
}
