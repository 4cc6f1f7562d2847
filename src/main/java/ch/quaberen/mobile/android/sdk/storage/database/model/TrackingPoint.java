/*
 * One location sample in the TrackingPoint table, holding position, accuracy, speed, carrier,
 * connection and battery details plus two timestamps. Each row gets a database-generated id and
 * carries an indexed trackId for grouping samples by track. The isSent flag is persisted, starts
 * false and changes only through setSent. The time, provider and mock-provider fields have no
 * column, so they exist only on the in-memory object and are lost when a row is read back.
 */
package ch.quaberen.mobile.android.sdk.storage.database.model;

import ch.quaberen.mobile.android.sdk.utils.gson.JsonIgnore;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "TrackingPoint")
public class TrackingPoint implements Cloneable, Serializable {

    /**
     * Boxed types let a missing reading, such as no altitude or speed, stay null rather than turn
     * into 0.
     */
    @DatabaseField
    private Double lat;

    @DatabaseField
    private Double lng;

    @DatabaseField
    private Double alt;

    @DatabaseField
    private Double accuracy;

    @DatabaseField
    private Float speed;

    @DatabaseField
    private String carrier;

    @DatabaseField
    private String connectionType;

    /**
     * Battery level is kept as text, not a number.
     */
    @DatabaseField
    private String batteryLevel;

    /**
     * Assigned by the database on insert; 0 until the row is created.
     */
    @DatabaseField(generatedId = true)
    @JsonIgnore
    private int id;

    /**
     * Primitive long, so a point never given a track reads 0; the index speeds up queries that
     * filter by track.
     */
    @JsonIgnore
    @DatabaseField(index = true)
    private long trackId;

    @DatabaseField
    private Date timestamp;

    @DatabaseField
    private Date gpsFixTimestamp;

    /**
     * Plain long with no column, so a point loaded from the table reads 0 here.
     */
    @JsonIgnore
    private long time;

    @JsonIgnore
    @DatabaseField
    private boolean isSent = false;

    /**
     * Neither provider nor the mock flag is stored, so a reloaded point has provider null and the
     * flag false.
     */
    @JsonIgnore
    private String provider;

    @JsonIgnore
    private boolean isFromMockProvider;

    public Double getAccuracy() {
        return accuracy;
    }

    public Double getAlt() {
        return alt;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public Date getGpsFixTimestamp() {
        return gpsFixTimestamp;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public String getProvider() {
        return provider;
    }

    public Float getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public long getTrackId() {
        return trackId;
    }

    public boolean isFromMockProvider() {
        return isFromMockProvider;
    }

    public boolean isSent() {
        return isSent;
    }

    public void setAccuracy(Double accuracy) {
        this.accuracy = accuracy;
    }

    public void setAlt(Double alt) {
        this.alt = alt;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public void setFromMockProvider(boolean fromMockProvider) {
        isFromMockProvider = fromMockProvider;
    }

    public void setGpsFixTimestamp(Date gpsFixTimestamp) {
        this.gpsFixTimestamp = gpsFixTimestamp;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setSent(boolean sent) {
        isSent = sent;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    @Override
    public String toString() {
        // Leaves out id, trackId, time, isSent, provider and the mock flag, and ends with a
        // trailing separator.
        return "timestamp: " + timestamp +
               ", lat: " + lat +
               ", lng: " + lng +
               ", gpsFixTimestamp: " + gpsFixTimestamp +
               ", alt: " + alt +
               ", accuracy: " + accuracy +
               ", speed: " + speed +
               ", carrier: " + carrier +
               ", connectionType: " + connectionType +
               ", batteryLevel: " + batteryLevel +
               ", ";
    }
}
