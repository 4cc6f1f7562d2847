/*
 * Serializable holder for the fields of an abo request, set and read through plain accessors with
 * no validation. Unlike AboRequestModelInternal, it has no JSON key annotations and no aboNo, and
 * it keeps lokalnetz as a primitive int.
 */
package ch.quaberen.mobile.android.sdk.abo.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AboRequestModel implements Serializable {
    private String aboTyp;
    private int lokalnetz;
    /**
     * travellingclass and verbundId are boxed, so they stay null until set, while lokalnetz and
     * allZones default to 0 and false.
     */
    private Integer travellingclass;
    private Integer verbundId;
    private List<Integer> zones;
    private boolean allZones;
    private Date usableTo;

    public String getAboTyp() {
        return aboTyp;
    }

    public int getLokalnetz() {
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

    public void setAboTyp(String aboTyp) {
        this.aboTyp = aboTyp;
    }

    public void setAllZones(boolean allZones) {
        this.allZones = allZones;
    }

    public void setLokalnetz(int lokalnetz) {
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
