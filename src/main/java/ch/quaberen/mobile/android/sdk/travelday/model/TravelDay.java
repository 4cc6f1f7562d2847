/*
 * Groups one day of travel for SDK callers: the day, its invoice state, best and summed prices,
 * the tickets and the journeys. TravelDayService builds it from TravelDayInternal through
 * ModelMapper, and mapCurrentTravelDay builds one directly with both prices set to zero when the
 * server returns no day.
 */
package ch.quaberen.mobile.android.sdk.travelday.model;

import ch.quaberen.mobile.android.sdk.utils.enumeration.InvoiceState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TravelDay {
    /**
     * Null until set; the empty-response path of mapCurrentTravelDay sets this and sumPrice to
     * zero explicitly.
     */
    private BigDecimal bestPrice;
    private Date day;
    private InvoiceState invoiceState;
    private List<Journey> journeys;
    private BigDecimal sumPrice;
    private List<Ticket> tickets;

    /**
     * Lists start empty, so a day with no tickets or journeys returns empty lists rather than
     * null.
     */
    public TravelDay() {
        this.tickets = new ArrayList<>();
        this.journeys = new ArrayList<>();
    }

    public BigDecimal getBestPrice() {
        return this.bestPrice;
    }

    public Date getDay() {
        return this.day;
    }

    public InvoiceState getInvoiceState() {
        return this.invoiceState;
    }

    public List<Journey> getJourneys() {
        return this.journeys;
    }

    public BigDecimal getSumPrice() {
        return this.sumPrice;
    }

    public List<Ticket> getTickets() {
        return this.tickets;
    }

    public void setBestPrice(BigDecimal bestPrice) {
        this.bestPrice = bestPrice;
    }

    public void setDay(Date date) {
        this.day = date;
    }

    public void setInvoiceState(InvoiceState invoiceState) {
        this.invoiceState = invoiceState;
    }

    public void setJourneys(List<Journey> list) {
        this.journeys = list;
    }

    public void setSumPrice(BigDecimal sumPrice) {
        this.sumPrice = sumPrice;
    }

    public void setTickets(List<Ticket> list) {
        this.tickets = list;
    }
}
