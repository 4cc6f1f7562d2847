/*
 * Serializable value holder for a control ticket: an id, ticket id, validity bounds, a barcode as
 * Base64 text with its MIME type, a fare, a travelling class and three text fields. It has no
 * database annotations and keeps the fare as a Fare enum, whereas the table-mapped
 * ControlTicketInternal stores the same data with the fare as a string. Everything here is plain
 * field access, so the class holds no rules of its own beyond the defaults and what toString
 * prints.
 */
package ch.quaberen.mobile.android.sdk.storage.database.model;

import ch.quaberen.mobile.android.sdk.utils.enumeration.Fare;

import java.io.Serializable;

public class ControlTicket implements Serializable {
    /**
     * Explicit serialization version, so deserializing does not depend on a hash computed from the
     * class shape.
     */
    private static final long serialVersionUID = -7348010747584634754L;

    private int id;

    private String ticketId;

    private String validFrom;

    private String validUntil;

    /**
     * Barcode image carried as Base64 text; barcodeMimeType says what kind of data the decoded
     * bytes hold.
     */
    private String barcodeBase64;

    private String barcodeMimeType;

    private Fare fare;

    /**
     * Boxed Short, so a ticket without a class holds null rather than zero.
     */
    private Short travellingClass;

    /**
     * These three text fields default to the empty string, not null, so a ticket built without
     * them reads and prints as empty text until a setter passes null.
     */
    private String fqCode = "";

    private String validityArea = "";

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

    public Fare getFare() {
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

    public void setFare(Fare fare) {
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
        // Leaves out id, ticketId and both barcode fields, so the output shows validity and fare
        // data without the long Base64 payload.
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
