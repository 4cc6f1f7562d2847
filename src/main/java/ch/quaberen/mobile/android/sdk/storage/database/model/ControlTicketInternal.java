/*
 * Table-mapped form of the control ticket, stored by ORMLite in the ControlTicket table with a
 * database-generated integer key. It mirrors ControlTicket field for field, except that fare is a
 * plain string column instead of the Fare enum. TrackDAO points to it as a required foreign
 * object, so each stored track row carries the id of one of these rows.
 */
package ch.quaberen.mobile.android.sdk.storage.database.model;

import ch.quaberen.mobile.android.sdk.utils.gson.JsonIgnore;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ControlTicket")
public class ControlTicketInternal implements Serializable {

    private static final long serialVersionUID = -7348010747584634754L;

    /**
     * Generated by the database on insert, so a newly built object reads 0 here until ORMLite has
     * created its row.
     */
    @JsonIgnore
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String ticketId;

    @DatabaseField
    private String validFrom;

    @DatabaseField
    private String validUntil;

    @DatabaseField
    private String barcodeBase64;

    @DatabaseField
    private String barcodeMimeType;

    /**
     * Stored as text rather than the Fare enum used by ControlTicket, so any conversion between
     * the two happens outside this class.
     */
    @DatabaseField
    private String fare;

    /**
     * Nullable Short column, so an unknown class is stored as NULL instead of 0.
     */
    @DatabaseField
    private Short travellingClass;

    /**
     * The empty-string defaults on these three columns mean a freshly built row stores empty text,
     * not NULL, unless a setter passes null.
     */
    @DatabaseField
    private String fqCode = "";

    @DatabaseField
    private String validityArea = "";

    @DatabaseField
    private String articleName = "";

    ////// GETTERS //////

    public String getArticleName() {
        return articleName;
    }

    public String getBarcodeBase64() {
        return barcodeBase64;
    }

    public String getBarcodeMimeType() {
        return barcodeMimeType;
    }

    public String getFare() {
        return fare;
    }

    public String getFqCode() {
        return fqCode;
    }

    public int getId() {
        return id;
    }

    public String getTicketId() {
        return ticketId;
    }

    public Short getTravellingClass() {
        return travellingClass;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public String getValidityArea() {
        return validityArea;
    }

    ////// SETTERS //////

    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }

    public void setBarcodeBase64(String barcodeBase64) {
        this.barcodeBase64 = barcodeBase64;
    }

    public void setBarcodeMimeType(String barcodeMimeType) {
        this.barcodeMimeType = barcodeMimeType;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }
    public void setFqCode(String fqCode) {
        this.fqCode = fqCode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setTravellingClass(Short travellingClass) {
        this.travellingClass = travellingClass;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public void setValidityArea(String validityArea) {
        this.validityArea = validityArea;
    }

    @Override
    public String toString() {
        // Prints the same ControlTicket label and field subset as the public class, leaving out
        // both ids and the barcode data.
        return "ControlTicket{"
            + "validFrom='" + validFrom + '\''
            + ", validUntil='" + validUntil + '\''
            + ", fare='" + fare + '\''
            + ", travellingClass=" + travellingClass
            + ", fqCode='" + fqCode + '\''
            + ", validityArea='" + validityArea + '\''
            + ", articleName='" + articleName + '\''
            + '}';
    }
}
