/*
 * Describes one ticket of a travel day: fare, price, title and details, travelling class, validity
 * window and a verbund id. TravelDay and TravelDayInternal both hold lists of this same class, so
 * a ticket passes unchanged from server data through storage to callers, and it implements
 * Serializable so instances can also go through Java serialization.
 */
package ch.quaberen.mobile.android.sdk.travelday.model;

import ch.quaberen.mobile.android.sdk.utils.enumeration.Fare;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class Ticket implements Serializable {

    private Fare fare;

    /**
     * BigDecimal keeps the price exact, e.g. 0.1 plus 0.2 gives exactly 0.3, which double
     * arithmetic does not.
     */
    private BigDecimal price;

    /**
     * Gson reads and writes this field under the JSON key "detail", not "ticketDetails".
     */
    @SerializedName("detail")
    private String ticketDetails;

    private String ticketTitle;

    /**
     * Boxed, so a missing class stays null, while verbundId below is a primitive int and reads 0
     * when absent.
     */
    private Integer travellingClass;

    private Date validFrom;

    private Date validUntil;

    private int verbundId;

    public Ticket() {
    }

    public Fare getFare() {
        return this.fare;
    }

    public BigDecimal getPrice() {
        return this.price;
    }

    public String getTicketDetails() {
        return this.ticketDetails;
    }

    public String getTicketTitle() {
        return this.ticketTitle;
    }

    public Integer getTravellingClass() {
        return this.travellingClass;
    }

    public Date getValidFrom() {
        return this.validFrom;
    }

    public Date getValidUntil() {
        return this.validUntil;
    }

    public int getVerbundId() {
        return this.verbundId;
    }

    public void setFare(Fare fare) {
        this.fare = fare;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setTicketDetails(String ticketDetails) {
        this.ticketDetails = ticketDetails;
    }

    public void setTicketTitle(String ticketTitle) {
        this.ticketTitle = ticketTitle;
    }

    public void setTravellingClass(Integer travellingClass) {
        this.travellingClass = travellingClass;
    }

    public void setValidFrom(Date date) {
        this.validFrom = date;
    }

    public void setValidUntil(Date date) {
        this.validUntil = date;
    }

    public void setVerbundId(int verbundId) {
        this.verbundId = verbundId;
    }
}
