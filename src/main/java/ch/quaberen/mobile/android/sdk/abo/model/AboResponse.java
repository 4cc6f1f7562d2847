/*
 * Serializable abo record filled from JSON by Gson through its SerializedName keys, and read by
 * AboValidityCheck and AboResponseWrapper. Besides plain accessors, it derives a display end date.
 * getUsableToDisplayValue takes usableTo, moves it back one calendar day and truncates it to local
 * midnight, recomputing the value on every call instead of storing it. Several setters take an
 * Integer while the field is an int, so passing null throws NullPointerException on unboxing.
 */
package ch.quaberen.mobile.android.sdk.abo.model;

import ch.quaberen.mobile.android.sdk.utils.helper.DateConverter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AboResponse implements Serializable {

    @SerializedName("id")
    private int aboId;

    @SerializedName("articleDescription")
    private String articleDescription;

    @SerializedName("articleId")
    private int articleId;

    @SerializedName("aboNo")
    private int aboNo;

    @SerializedName("aboTyp")
    private String aboTyp;

    @SerializedName("lokalnetz")
    private int lokalnetz;

    @SerializedName("lokalnetzName")
    private String lokalnetzName;

    @SerializedName("usableFrom")
    private Date usableFrom;

    @SerializedName("usableTo")
    private Date usableTo;

    /**
     * AboValidityCheck compares this as a whole string when matching an abo to its successor, so
     * the same zones written in a different text form do not match.
     */
    @SerializedName("validZonesSorted")
    private String validZonesSorted;

    @SerializedName("travellingclass")
    private int travellingclass;

    @SerializedName("verbundId")
    private int verbundId;

    @SerializedName("verbundName")
    private String verbundName;

    @SerializedName("basecardNumber")
    private String basecardNumber;

    @SerializedName("externalFormattedCustomerId")
    private String externalFormattedCustomerId;

    @SerializedName("fromSwissPass")
    private boolean fromSwissPass;

    /**
     * Rebuilds the date from its day, month and year in the default time zone, dropping the time
     * of day; if parsing fails, the input comes back unchanged instead of throwing.
     */
    private static Date cleanUpDate(Date d) {
        SimpleDateFormat DateFor = new SimpleDateFormat("dd/MM/yyyy");
        try {
            d = DateFor.parse(DateFor.format(d));
        } catch (ParseException e) {
            // Fail silently.
        }
        return d;
    }

    /**
     * Treats usableTo as exclusive. An abo ending at 00:00 on day 31 displays day 30, and one
     * ending at 15:00 on day 31 also displays day 30 at midnight.
     */
    private Date convertUsableToToDisplayValue(Date usableTo) {
        Calendar calendar = DateConverter.toCalendar(usableTo);
        calendar.add(Calendar.DATE, -1);
        return cleanUpDate(DateConverter.toDate(calendar));
    }

    public int getAboId() {
        return aboId;
    }

    public int getAboNo() {
        return aboNo;
    }

    public String getAboTyp() {
        return aboTyp;
    }

    public String getArticleDescription() {
        return articleDescription;
    }

    public int getArticleId() {
        return articleId;
    }

    public String getBasecardNumber() {
        return basecardNumber;
    }

    public String getExternalFormattedCustomerId() {
        return externalFormattedCustomerId;
    }

    public int getLokalnetz() {
        return lokalnetz;
    }

    public String getLokalnetzName() {
        return lokalnetzName;
    }

    public int getTravellingclass() {
        return travellingclass;
    }

    /**
     * AboValidityCheck uses usableFrom both for the period length and for matching it against a
     * predecessor's usableTo.
     */
    public Date getUsableFrom() {
        return usableFrom;
    }

    public Date getUsableTo() {
        return usableTo;
    }

    public Date getUsableToDisplayValue() {
        return convertUsableToToDisplayValue(usableTo);
    }

    public String getValidZonesSorted() {
        return validZonesSorted;
    }

    public int getVerbundId() {
        return verbundId;
    }

    public String getVerbundName() {
        return verbundName;
    }

    public boolean isFromSwissPass() {
        return fromSwissPass;
    }

    public void setAboId(int aboId) {
        this.aboId = aboId;
    }

    public void setAboNo(int aboNo) {
        this.aboNo = aboNo;
    }

    public void setAboTyp(String aboTyp) {
        this.aboTyp = aboTyp;
    }

    public void setArticleDescription(String articleDescription) {
        this.articleDescription = articleDescription;
    }

    public void setArticleId(Integer articleId) {
        this.articleId = articleId;
    }

    public void setBasecardNumber(String basecardNumber) {
        this.basecardNumber = basecardNumber;
    }

    public void setExternalFormattedCustomerId(String externalFormattedCustomerId) {
        this.externalFormattedCustomerId = externalFormattedCustomerId;
    }

    public void setFromSwissPass(boolean fromSwissPass) {
        this.fromSwissPass = fromSwissPass;
    }

    public void setLokalnetz(int lokalnetz) {
        this.lokalnetz = lokalnetz;
    }

    public void setLokalnetzName(String lokalnetzName) {
        this.lokalnetzName = lokalnetzName;
    }

    public void setTravellingclass(Integer travellingclass) {
        this.travellingclass = travellingclass;
    }

    public void setUsableFrom(Date usableFrom) {
        this.usableFrom = usableFrom;
    }

    public void setUsableTo(Date usableTo) {
        this.usableTo = usableTo;
    }

    public void setValidZonesSorted(String validZonesSorted) {
        this.validZonesSorted = validZonesSorted;
    }

    public void setVerbundId(Integer verbundId) {
        this.verbundId = verbundId;
    }

    public void setVerbundName(String verbundName) {
        this.verbundName = verbundName;
    }
}
