/*
 * Carries one travel day as the travel-days endpoint returns it and as TravelDayRepository stores
 * it, with journeys in their JourneyInternal form and tickets in the shared Ticket class.
 * TravelDayService sorts these by day, fills a missing invoice state with OPEN and replaces the
 * journey list with the kept journeys before saving each day and mapping it to TravelDay.
 */
package ch.quaberen.mobile.android.sdk.travelday.model;

import ch.quaberen.mobile.android.sdk.utils.enumeration.InvoiceState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TravelDayInternal {
    private BigDecimal bestPrice;
    /**
     * filterAndSaveTravelDays sorts by calling compareTo on this value, so every day in a server
     * response must be non-null.
     */
    private Date day;
    /**
     * A null value from the server is replaced with InvoiceState.OPEN before the day is stored.
     */
    private InvoiceState invoiceState;
    private List<JourneyInternal> journeys;
    private BigDecimal sumPrice;
    private List<Ticket> tickets;

    public TravelDayInternal() {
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

    public List<JourneyInternal> getJourneys() {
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

    public void setJourneys(List<JourneyInternal> list) {
        this.journeys = list;
    }

    public void setSumPrice(BigDecimal sumPrice) {
        this.sumPrice = sumPrice;
    }

    public void setTickets(List<Ticket> list) {
        this.tickets = list;
    }
}
