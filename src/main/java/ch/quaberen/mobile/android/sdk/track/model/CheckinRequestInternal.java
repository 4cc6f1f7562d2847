/*
 * Flat request body for a checkin as sent to the backend: besides the fare and surcharge choices
 * it carries the user name, verbund id, app name and version, device model and system info, a
 * timestamp and one tracking point. Unlike CheckinRequest, the fare reduction is a String and the
 * station change state a plain int, so callers must convert the enum values before filling it in.
 * Every accessor just reads or writes its field.
 */
package ch.quaberen.mobile.android.sdk.track.model;

import ch.quaberen.mobile.android.sdk.storage.database.model.TrackingPoint;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class CheckinRequestInternal {

    /**
     * Plain int; 0 until setVerbundId is called.
     */
    private int verbundId;
    private String userName;
    private String appVersion;
    private String appName;
    private Date timestamp;
    private String fareReduction;
    private int travellingClass;
    private int startStationChangeState;
    /**
     * Integer rather than int so the start station can be left null, whereas travellingClass and
     * the change state default to 0.
     */
    private Integer startStationDidok;
    /**
     * Nullable as well; an unset barcode size stays null.
     */
    private Integer barcodeDimensionInPixels;
    /**
     * Primitive flags, so an unset surcharge reads as false.
     */
    private boolean boatSurcharge;
    private boolean nightSurcharge;
    private String deviceInfoDeviceModel;
    private String deviceInfoSystemName;
    private String deviceInfoSystemVersion;
    /**
     * Gson reads and writes this field under the JSON name trackingPointGeoData instead of
     * trackingPoint.
     */
    @SerializedName("trackingPointGeoData")
    private TrackingPoint trackingPoint;

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Integer getBarcodeDimensionInPixels() {
        return barcodeDimensionInPixels;
    }

    public boolean getBoatSurcharge() {
        return boatSurcharge;
    }

    public String getDeviceInfoDeviceModel() {
        return deviceInfoDeviceModel;
    }

    public String getDeviceInfoSystemName() {
        return deviceInfoSystemName;
    }

    public String getDeviceInfoSystemVersion() {
        return deviceInfoSystemVersion;
    }

    public String getFareReduction() {
        return fareReduction;
    }

    public boolean getNightSurcharge() {
        return nightSurcharge;
    }

    public int getStartStationChangeState() {
        return startStationChangeState;
    }

    public Integer getStartStationDidok() {
        return startStationDidok;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public TrackingPoint getTrackingPoint() {
        return trackingPoint;
    }

    public int getTravellingClass() {
        return travellingClass;
    }

    public String getUserName() {
        return userName;
    }

    public int getVerbundId() {
        return verbundId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBarcodeDimensionInPixels(Integer barcodeDimensionInPixels) {
        this.barcodeDimensionInPixels = barcodeDimensionInPixels;
    }

    public void setBoatSurcharge(boolean boatSurcharge) {
        this.boatSurcharge = boatSurcharge;
    }

    public void setDeviceInfoDeviceModel(String deviceInfoDeviceModel) {
        this.deviceInfoDeviceModel = deviceInfoDeviceModel;
    }

    public void setDeviceInfoSystemName(String deviceInfoSystemName) {
        this.deviceInfoSystemName = deviceInfoSystemName;
    }

    public void setDeviceInfoSystemVersion(String deviceInfoSystemVersion) {
        this.deviceInfoSystemVersion = deviceInfoSystemVersion;
    }

    public void setFareReduction(String fareReduction) {
        this.fareReduction = fareReduction;
    }

    public void setNightSurcharge(boolean nightSurcharge) {
        this.nightSurcharge = nightSurcharge;
    }

    public void setStartStationChangeState(int startStationChangeState) {
        this.startStationChangeState = startStationChangeState;
    }

    public void setStartStationDidok(Integer startStationDidok) {
        this.startStationDidok = startStationDidok;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Stores the given point object itself, so later changes to that object show in this request.
     */
    public void setTrackingPoint(TrackingPoint trackingPoint) {
        this.trackingPoint = trackingPoint;
    }

    public void setTravellingClass(int travellingClass) {
        this.travellingClass = travellingClass;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVerbundId(int verbundId) {
        this.verbundId = verbundId;
    }
}
