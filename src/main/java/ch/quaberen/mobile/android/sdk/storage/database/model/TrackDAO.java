/*
 * Per-check-in record in the Track table, keyed by a caller-supplied trackId. It stores the
 * check-in time, the starting station's didok and name, the abos as a JSON string and a link to a
 * ControlTicketInternal row. The abo list object is held only in memory and in Java serialization,
 * never as a column, so after loading from the database only the JSON text is present.
 */
package ch.quaberen.mobile.android.sdk.storage.database.model;

import ch.quaberen.mobile.android.sdk.abo.model.AboResponse;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/*
 * Class for storing the track data per check-in.
 */
@DatabaseTable(tableName = "Track")
public class TrackDAO implements Serializable {
    /**
     * Not generated, so trackId must be set before the row is created; it is both the primary key
     * and indexed.
     */
    @DatabaseField(index = true, id = true)
    private Long trackId;

    @DatabaseField
    private Date checkinTime;

    @DatabaseField
    private int startStationDidok;

    @DatabaseField
    private String startStationName;

    /**
     * Abos stored as JSON text; nothing here derives it from verbundAbos, so keeping the two in
     * step is up to the caller.
     */
    @DatabaseField
    private String abosAsJson;

    /**
     * Stored as the ticket's id; foreignAutoCreate lets ORMLite insert a ticket without an id when
     * the track is created, and canBeNull false makes a track without a ticket fail to save.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, canBeNull = false)
    private ControlTicketInternal controlTicket;

    /**
     * No DatabaseField, so this list is not stored and is null on a track read back from the
     * table.
     */
    private List<AboResponse> verbundAbos;

    private static final long serialVersionUID = -823497014199062921L;

    public String getAbosAsJson() {
        return abosAsJson;
    }

    public Date getCheckinTime() {
        return checkinTime;
    }

    /**
     * Without foreignAutoRefresh, a track loaded by a query returns a ticket with only its id
     * filled in until it is refreshed.
     */
    public ControlTicketInternal getControlTicket() {
        return controlTicket;
    }

    public int getStartStationDidok() {
        return startStationDidok;
    }

    public String getStartStationName() {
        return startStationName;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setAbosAsJson(String abosAsJson) {
        this.abosAsJson = abosAsJson;
    }

    public void setCheckinTime(Date checkinTime) {
        this.checkinTime = checkinTime;
    }

    public void setControlTicket(ControlTicketInternal controlTicket) {
        this.controlTicket = controlTicket;
    }

    public void setStartStationDidok(int startStationDidok) {
        this.startStationDidok = startStationDidok;
    }

    public void setStartStationName(String startStationName) {
        this.startStationName = startStationName;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public List<AboResponse> getVerbundAbos() {
        return verbundAbos;
    }

    public void setVerbundAbos(List<AboResponse> verbundAbos) {
        this.verbundAbos = verbundAbos;
    }
}
