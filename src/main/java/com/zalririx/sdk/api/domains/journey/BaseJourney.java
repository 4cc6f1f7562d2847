/*
 * Holds one journey's data as an immutable value behind the Journey accessors. The constructor
 * rejects null for the required fields and stores every argument by reference, and each accessor
 * returns its field unchanged. equals, hashCode and toString all read the same seventeen fields in
 * the same order. They treat price, rawPrice, currency, passes, userFeedback, clientOptions and
 * supportPartnerId as nullable and every other field as non-null. Equality is checked against any
 * Journey through its accessors, so instances of different subclasses can compare equal when their
 * values match.
 */
package com.zalririx.sdk.api.domains.journey;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Money;
import com.zalririx.sdk.api.domains.PassInfo;
import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.domains.Zone;
import com.zalririx.sdk.api.domains.user.TicketSettings;
import com.zalririx.sdk.internal.domains.ClientOptions;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Set;

/**
 * Package-private and abstract, so instances exist only through subclasses in this package that
 * call this constructor.
 */
abstract class BaseJourney extends Journey {

    /**
     * Checks the required arguments in parameter order and throws NullPointerException naming the
     * first null one. For example, a null startedAt together with a null segments reports "Null
     * startedAt", because startedAt is checked first. The object is never handed out when a check
     * fails.
     */
    BaseJourney(
            final String id,
            final List<Zone> zones,
            final JourneyCommunity community,
            final Money price,
            final Money rawPrice,
            final String currency,
            final Instant startedAt,
            final Instant endedAt,
            final Station startStation,
            final Station endStation,
            final TicketSettings ticketSettings,
            final List<PassInfo> passes,
            final UserFeedback userFeedback,
            final List<RouteSegment> segments,
            final Set<ClientOptions> clientOptions,
            final String supportPartnerId,
            final List<PriceInfo> priceInfos) {
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (zones == null) {
            throw new NullPointerException("Null zones");
        }
        this.zones = zones;
        if (community == null) {
            throw new NullPointerException("Null community");
        }
        this.community = community;
        // price, rawPrice and currency have no check and may be null; equals, hashCode and
        // toString all handle that case.
        this.price = price;
        this.rawPrice = rawPrice;
        this.currency = currency;
        if (startedAt == null) {
            throw new NullPointerException("Null startedAt");
        }
        this.startedAt = startedAt;
        if (endedAt == null) {
            throw new NullPointerException("Null endedAt");
        }
        this.endedAt = endedAt;
        if (startStation == null) {
            throw new NullPointerException("Null startStation");
        }
        this.startStation = startStation;
        if (endStation == null) {
            throw new NullPointerException("Null endStation");
        }
        this.endStation = endStation;
        if (ticketSettings == null) {
            throw new NullPointerException("Null ticketSettings");
        }
        this.ticketSettings = ticketSettings;
        // passes, userFeedback, clientOptions and supportPartnerId are optional too. Lists and
        // sets are kept as the caller's own objects rather than copies, so later changes to them
        // show through the accessors, equals and hashCode.
        this.passes = passes;
        this.userFeedback = userFeedback;
        if (segments == null) {
            throw new NullPointerException("Null segments");
        }
        this.segments = segments;
        this.clientOptions = clientOptions;
        this.supportPartnerId = supportPartnerId;
        if (priceInfos == null) {
            throw new NullPointerException("Null priceInfos");
        }
        this.priceInfos = priceInfos;
    }

    /**
     * Unlike the other accessors this one is package-private, so only code in this package can
     * read priceInfos, though equals, hashCode and toString still include it.
     */
    @SerializedName("priceInfos")
    @Override
    List<PriceInfo> priceInfos() {
        return this.priceInfos;
    }

    /**
     * All fields are final and assigned only in the constructor; after construction the ten
     * required ones are guaranteed non-null.
     */
    private final String id;
    private final List<Zone> zones;
    private final JourneyCommunity community;
    private final Money price;
    private final Money rawPrice;
    private final String currency;
    private final Instant startedAt;
    private final Instant endedAt;
    private final Station startStation;
    private final Station endStation;
    private final TicketSettings ticketSettings;
    private final List<PassInfo> passes;
    private final UserFeedback userFeedback;
    private final List<RouteSegment> segments;
    private final Set<ClientOptions> clientOptions;
    private final String supportPartnerId;
    private final List<PriceInfo> priceInfos;

    @SerializedName("clientOptions")
    @Override
    public Set<ClientOptions> clientOptions() {
        return clientOptions;
    }

    @SerializedName("community")
    @Override
    public JourneyCommunity community() {
        return community;
    }

    @SerializedName("currency")
    @Override
    public String currency() {
        return currency;
    }

    @SerializedName("endStation")
    @Override
    public Station endStation() {
        return endStation;
    }

    @SerializedName("endedAt")
    @Override
    public Instant endedAt() {
        return endedAt;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Reads the other side only through its Journey accessors, so any Journey implementation
        // can match. Required fields call equals directly because the constructor guaranteed they
        // are non-null. Optional fields compare null-safely, so two nulls count as equal, while
        // null against a value counts as unequal.
        if (o instanceof Journey) {
            Journey that = (Journey) o;
            return (this.id.equals(that.id()))
                    && (this.zones.equals(that.zones()))
                    && (this.community.equals(that.community()))
                    && (this.price == null ? that.price() == null : this.price.equals(that.price()))
                    && (this.rawPrice == null ? that.rawPrice() == null : this.rawPrice.equals(that.rawPrice()))
                    && (this.currency == null ? that.currency() == null : this.currency.equals(that.currency()))
                    && (this.startedAt.equals(that.startedAt()))
                    && (this.endedAt.equals(that.endedAt()))
                    && (this.startStation.equals(that.startStation()))
                    && (this.endStation.equals(that.endStation()))
                    && (this.ticketSettings.equals(that.ticketSettings()))
                    && (this.passes == null ? that.passes() == null : this.passes.equals(that.passes()))
                    && (this.userFeedback == null ? that.userFeedback() == null : this.userFeedback.equals(that.userFeedback()))
                    && (this.segments.equals(that.segments()))
                    && (this.clientOptions == null ? that.clientOptions() == null : this.clientOptions.equals(that.clientOptions()))
                    && (this.supportPartnerId == null ? that.supportPartnerId() == null : this.supportPartnerId.equals(that.supportPartnerId()))
                    && (this.priceInfos.equals(that.priceInfos()));
        }
        return false;
    }

    /**
     * Folds the fields in the same order equals uses: it multiplies the running value by 1000003,
     * then XORs in the field's hash, with 0 for a null optional field. Starting from 1, the first
     * step gives 1000003 ^ id.hashCode(), and each earlier result is multiplied again at every
     * later step, so a field's position affects the outcome. The int arithmetic wraps on overflow.
     * Two BaseJourney instances with equal fields therefore get equal hashes.
     */
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.id.hashCode();
        h$ *= 1000003;
        h$ ^= this.zones.hashCode();
        h$ *= 1000003;
        h$ ^= this.community.hashCode();
        h$ *= 1000003;
        h$ ^= (this.price == null) ? 0 : this.price.hashCode();
        h$ *= 1000003;
        h$ ^= (this.rawPrice == null) ? 0 : this.rawPrice.hashCode();
        h$ *= 1000003;
        h$ ^= (this.currency == null) ? 0 : this.currency.hashCode();
        h$ *= 1000003;
        h$ ^= this.startedAt.hashCode();
        h$ *= 1000003;
        h$ ^= this.endedAt.hashCode();
        h$ *= 1000003;
        h$ ^= this.startStation.hashCode();
        h$ *= 1000003;
        h$ ^= this.endStation.hashCode();
        h$ *= 1000003;
        h$ ^= this.ticketSettings.hashCode();
        h$ *= 1000003;
        h$ ^= (this.passes == null) ? 0 : this.passes.hashCode();
        h$ *= 1000003;
        h$ ^= (this.userFeedback == null) ? 0 : this.userFeedback.hashCode();
        h$ *= 1000003;
        h$ ^= this.segments.hashCode();
        h$ *= 1000003;
        h$ ^= (this.clientOptions == null) ? 0 : this.clientOptions.hashCode();
        h$ *= 1000003;
        h$ ^= (this.supportPartnerId == null) ? 0 : this.supportPartnerId.hashCode();
        h$ *= 1000003;
        h$ ^= this.priceInfos.hashCode();
        return h$;
    }

    @SerializedName("id")
    @Override
    public String id() {
        return id;
    }

    @SerializedName("passes")
    @Override
    public List<PassInfo> passes() {
        return passes;
    }

    @SerializedName("price")
    @Override
    public Money price() {
        return price;
    }

    @SerializedName("rawPrice")
    @Override
    public Money rawPrice() {
        return rawPrice;
    }

    @SerializedName("segments")
    @Override
    public List<RouteSegment> segments() {
        return segments;
    }

    @SerializedName("startStation")
    @Override
    public Station startStation() {
        return startStation;
    }

    @SerializedName("startedAt")
    @Override
    public Instant startedAt() {
        return startedAt;
    }

    @SerializedName("supportPartnerId")
    @Override
    public String supportPartnerId() {
        return supportPartnerId;
    }

    /**
     * The serialized name here is "ticketOptions" rather than the accessor's name, so JSON built
     * from these names carries the ticket settings under that key.
     */
    @SerializedName("ticketOptions")
    @Override
    public TicketSettings ticketSettings() {
        return ticketSettings;
    }

    /**
     * Always labels the output "Journey{" whatever the subclass is, and prints a null optional
     * field as "null".
     */
    @Override
    public String toString() {
        return "Journey{"
                + "id=" + id
                + ", zones=" + zones
                + ", community=" + community
                + ", price=" + price
                + ", rawPrice=" + rawPrice
                + ", currency=" + currency
                + ", startedAt=" + startedAt
                + ", endedAt=" + endedAt
                + ", startStation=" + startStation
                + ", endStation=" + endStation
                + ", ticketSettings=" + ticketSettings
                + ", passes=" + passes
                + ", userFeedback=" + userFeedback
                + ", segments=" + segments
                + ", clientOptions=" + clientOptions
                + ", supportPartnerId=" + supportPartnerId
                + ", priceInfos=" + priceInfos
                + "}";
    }

    @SerializedName("userFeedback")
    @Override
    public UserFeedback userFeedback() {
        return userFeedback;
    }

    @SerializedName("zones")
    @Override
    public List<Zone> zones() {
        return zones;
    }

}
