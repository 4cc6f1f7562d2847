/*
 * Serializable request bean whose fields map to JSON keys through Gson's SerializedName
 * annotations, so a Gson instance writes and reads it under those keys whatever the field names
 * are. It mirrors AboRequestModel but adds aboNo and holds lokalnetz as a nullable Integer. Its
 * accessors only store and return values.
 */
package ch.quaberen.mobile.android.sdk.abo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AboRequestModelInternal implements Serializable {
    @SerializedName("aboTyp")
    private String aboTyp;
    @SerializedName("")
    private Integer lokalnetz;
    @SerializedName("travellingclass")
    private Integer travellingclass;
    @SerializedName("verbundId")
    private Integer verbundId;
    @SerializedName("zones")
    private List<Integer> zones;
    @SerializedName("allZones")
    private boolean allZones;
    /**
     * The JSON form of usableTo depends on the date format configured on the Gson instance in use.
     */
    @SerializedName("usableTo")
    private Date usableTo;
    /**
     * aboNo is a primitive, so it is written as 0 when never set, whereas the boxed fields are
     * left out when null under Gson's default settings.
     */
    @SerializedName("aboNo")
    private int aboNo;

    public int getAboNo() {
        return aboNo;
    }

    public String getAboTyp() {
        return aboTyp;
    }

    public Integer getLokalnetz() {
        return lokalnetz;
    }

    public Integer getTravellingclass() {
        return travellingclass;
    }

    public Date getUsableTo() {
        return usableTo;
    }

    public Integer getVerbundId() {
        return verbundId;
    }

    public List<Integer> getZones() {
        return zones;
    }

    public boolean isAllZones() {
        return allZones;
    }

    public void setAboNo(int aboNo) {
        this.aboNo = aboNo;
    }

    public void setAboTyp(String aboTyp) {
        this.aboTyp = aboTyp;
    }

    public void setAllZones(boolean allZones) {
        this.allZones = allZones;
    }

    public void setLokalnetz(Integer lokalnetz) {
        this.lokalnetz = lokalnetz;
    }

    public void setTravellingclass(Integer travellingclass) {
        this.travellingclass = travellingclass;
    }

    public void setUsableTo(Date usableTo) {
        this.usableTo = usableTo;
    }

    public void setVerbundId(Integer verbundId) {
        this.verbundId = verbundId;
    }

    public void setZones(List<Integer> zones) {
        this.zones = zones;
    }
}
