/*
 * Immutable value for one journey invoice item: an amount, a journey id, an optional journeyPrice,
 * start and end as TemporalStation values, and a TicketSettings value. The constructor refuses
 * null for every argument except journeyPrice. equals, hashCode and toString handle that one
 * optional field with explicit null branches, so items with both prices null still compare and
 * hash alike.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Money;
import com.zalririx.sdk.api.domains.user.TicketSettings;
import com.google.gson.annotations.SerializedName;

abstract class JourneyInvoiceItemValue extends JourneyInvoiceItem {

    /**
     * Checks run in parameter order, so the exception names the first null among amount,
     * journeyId, start, end and ticketOptions. start and end are not compared with each other or
     * checked for order.
     */
    JourneyInvoiceItemValue(
            Money amount,
            String journeyId,
            Money journeyPrice,
            TemporalStation start,
            TemporalStation end,
            TicketSettings ticketOptions
    ) {
        if (amount == null) {
            throw new NullPointerException("Null amount");
        } else {
            this.amount = amount;
        }

        if (journeyId == null) {
            throw new NullPointerException("Null journeyId");
        } else {
            this.journeyId = journeyId;
        }

        // Unlike amount, journeyPrice may be null; a null is stored as is and prints as null in
        // toString.
        this.journeyPrice = journeyPrice;

        if (start == null) {
            throw new NullPointerException("Null start");
        } else {
            this.start = start;
        }

        if (end == null) {
            throw new NullPointerException("Null end");
        } else {
            this.end = end;
        }

        if (ticketOptions == null) {
            throw new NullPointerException("Null ticketOptions");
        } else {
            this.ticketOptions = ticketOptions;
        }
    }

    @Override
    @SerializedName("amount")
    public Money amount() {
        return amount;
    }

    @Override
    @SerializedName("journeyId")
    public String journeyId() {
        return journeyId;
    }

    @Override
    @SerializedName("journeyPrice")
    public Money journeyPrice() {
        return journeyPrice;
    }

    @Override
    @SerializedName("start")
    public TemporalStation start() {
        return start;
    }

    @Override
    @SerializedName("end")
    public TemporalStation end() {
        return end;
    }

    @Override
    @SerializedName("ticketOptions")
    public TicketSettings ticketOptions() {
        return ticketOptions;
    }

    @Override
    public String toString() {
        return "JourneyInvoiceItem{"
                + "amount=" + amount + ", "
                + "journeyId=" + journeyId + ", "
                + "journeyPrice=" + journeyPrice + ", "
                + "start=" + start + ", "
                + "end=" + end + ", "
                + "ticketOptions=" + ticketOptions
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any JourneyInvoiceItem implementation is accepted. journeyPrice matches when both sides
        // are null or both are equal, and the nested start, end and ticketOptions are compared
        // with their own equals methods.
        if (o instanceof JourneyInvoiceItem) {
            JourneyInvoiceItem that = (JourneyInvoiceItem) o;
            return (this.amount.equals(that.amount()))
                    && (this.journeyId.equals(that.journeyId()))
                    && ((this.journeyPrice == null) ? (that.journeyPrice() == null) : this.journeyPrice.equals(that.journeyPrice()))
                    && (this.start.equals(that.start()))
                    && (this.end.equals(that.end()))
                    && (this.ticketOptions.equals(that.ticketOptions()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Six rounds of multiplying by 1000003 and XORing in a field hash, with a null
        // journeyPrice adding 0, keep equal items at equal hashes.
        int h = 1;
        h *= 1000003;
        h ^= this.amount.hashCode();
        h *= 1000003;
        h ^= this.journeyId.hashCode();
        h *= 1000003;
        h ^= (this.journeyPrice == null) ? 0 : this.journeyPrice.hashCode();
        h *= 1000003;
        h ^= this.start.hashCode();
        h *= 1000003;
        h ^= this.end.hashCode();
        h *= 1000003;
        h ^= this.ticketOptions.hashCode();
        return h;
    }


    private final Money amount;
    private final String journeyId;
    private final Money journeyPrice;
    private final TemporalStation start;
    private final TemporalStation end;
    private final TicketSettings ticketOptions;
}
