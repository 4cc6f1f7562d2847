/*
 * Models a single fare offer as a serializable value holder, with static helpers that work on
 * lists of offers. Either constructor fills the core trip data and stamps createdAt with the
 * current time; most other fields are filled afterwards through setters. The two constructors
 * differ only in whether a PassengerType or a passenger reference string is recorded. The filter
 * and merge helpers build new lists from their inputs, sumPricesInGroup totals prices per group,
 * and getCombinedZones merges the two space-separated zone strings into one sorted string.
 */
package mnc.android.zvvticket.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.Util;

public class NovaOffer implements Serializable {
    /**
     * Fixed at zero; the fields below make up the serialized form, so adding, removing or retyping
     * them affects reading offers serialized earlier.
     */
    private static final long serialVersionUID = 0L;
    private String id;
    private PassengerType passengerType;
    private String passengerReference;
    private int price;
    private TicketClass klass;
    private String cityStart;
    private String cityEnd;

    private String start;
    private String end;
    private String journeyPart;
    private NovaOffer.Duration2 duration;
    private int productNumber;
    /**
     * Space-separated zone list kept apart from uiZones; its getter is private, so outside code
     * sees it only through getCombinedZones and toString.
     */
    private String uiAdditiveZones;

    private ClientSegment clientSegment;
    private int changesAmount;
    private long tripTime;
    private String tripQuality;
    private String group;
    private Integer priceLevel;
    private String priceLevelDesc;
    private String lokalnetz;
    private Boolean knownDv;
    private Integer tarifOwner;
    private Boolean kurzstrecke;
    private Date customerValidFrom;
    private Date customerValidUntil;
    private Date validFrom;
    private String uiZones;
    private String tripInfo;
    private String routeInfo;
    /**
     * Set once in each constructor from Util.getCurrentTimeMillis and never changed, since there
     * is no setter; it records when this object was built.
     */
    private long createdAt;
    /**
     * Stays false until setAllZones is called; it is independent of the zone strings and
     * getCombinedZones does not consult it.
     */
    private boolean allZones = false;

    public String getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(String routeInfo) {
        this.routeInfo = routeInfo;
    }

    private String getUiAdditiveZones() {
        return uiAdditiveZones;
    }

    public enum PassengerType {
        Adult,
        Child,
        AdultWithHalfFareTravelcard,
        Dog,
        Bicycle
    }

    public enum ClientSegment {
        Person16,
        HalfCard,
        Child6_16,
        Person25,
        Abo6Plus,
        Other
    }

    /**
     * NovaOrder writes this enum to JSON as its constant name through toString, which is not
     * overridden here, so renaming a constant changes the stored text.
     */
    public enum Duration2 {
        Month,
        Year,
        ThirtyMinutes,
        OneHour,
        TwoHours,
        ThreeHours,
        EighteenHours,
        TwentyFourHours,
        SeventyTwoHours,
        OneDay
    }

    /**
     * Also stored by NovaOrder as the constant name, so renaming a constant changes its JSON text.
     */
    public enum TicketClass {
        Class1,
        Class2,
        Surcharge
    }



    // priority offers first, then leftover offers sharing a group with any of them
    public static ArrayList<NovaOffer> mergeByGroup(List<NovaOffer> priority, List<NovaOffer> leftOvers) {
        // Example: priority [A(g1), B(g1)] and leftOvers [C(g1), D(g2), A] give [A, B, C]; g1 is
        // searched once, D is skipped for its group, and A is skipped because priority already
        // holds it.
        ArrayList<NovaOffer> result = new ArrayList<>(priority);

        ArrayList<NovaOffer> toAdd = new ArrayList<>();
        // Makes each group be searched in leftOvers only once, so two priority offers sharing a
        // group do not add that group's leftovers twice.
        ArrayList<String> seenGroups = new ArrayList<>();

        for (NovaOffer offer: priority) {
            if (seenGroups.contains(offer.getGroup())) {
                continue;
            }
            seenGroups.add(offer.getGroup());
            for (NovaOffer candidate: filterByGroup(leftOvers, offer.getGroup())) {
                // contains uses equals, which NovaOffer does not override, so only the very same
                // instances are excluded; a separate offer with identical data in leftOvers is
                // still added.
                if (!priority.contains(candidate)) {
                    toAdd.add(candidate);
                }
            }
        }

        // Leftovers follow all priority offers, ordered by where their group first appears in
        // priority and then by their order in leftOvers.
        result.addAll(toAdd);
        return result;
    }

    /**
     * Returns a new list in input order; the input list is left unchanged.
     */
    public static List<NovaOffer> filterByGroup(List<NovaOffer> offers, final String group) {
        List<NovaOffer> filtered = new ArrayList<>();

        for (NovaOffer offer: offers) {
            // getGroup is called on each offer, so every offer in the list needs a non-null group
            // or a NullPointerException escapes; a null group argument therefore matches nothing.
            if (offer.getGroup().equals(group)) {
                filtered.add(offer);
            }
        }
        return filtered;
    }

    // keeps only offers whose journey part is not "Return"
    public static List<NovaOffer> withoutReturns(List<NovaOffer> in) {
        List<NovaOffer> offers = new ArrayList<>();
        for (NovaOffer offer: in) {
            // A null journey part counts as not a return and is kept; the match is exact and
            // case-sensitive, so "return" is kept as well.
            if (offer.getJourneyPart() == null || !offer.getJourneyPart().equals("Return")) {
                offers.add(offer);
            }
        }
        return offers;
    }

    public static List<String> getIds(List<NovaOffer> offers) {
        return CommonUtils.mapList(offers, new CommonUtils.ItemMapper<NovaOffer, String>() {
            @Override
            public String map(NovaOffer offer) {
                return offer.getId();
            }
        });
    }

    public String getTripInfo() {
        return tripInfo;
    }

    public String getStart() {
        return start;
    }

    public long getTripTime() {
        return tripTime;
    }

    public String getUiZones() {
        return uiZones;
    }

    /**
     * When only one string is set it is returned unchanged and unsorted; only when both are set
     * are they split, concatenated, sorted with CommonUtils.sortedList and joined with single
     * spaces. Example: uiZones "110 120" and additive "115" give "110 115 120".
     */
    public String getCombinedZones() {
        if (getUiZones() == null && getUiAdditiveZones() == null) {
            return null;
        }
        if (getUiZones() == null) {
            return getUiAdditiveZones();
        }
        if (getUiAdditiveZones() == null) {
            return getUiZones();
        }

        // String.split(" ") yields empty tokens for leading or repeated spaces, and those tokens
        // go into the sort; trailing empty tokens are dropped by split.
        List<String> zones1 = Arrays.asList(getUiZones().split(" "));
        List<String> zones2 = Arrays.asList(getUiAdditiveZones().split(" "));

        return CommonUtils.join(CommonUtils.sortedList(CommonUtils.concatCollections(zones1, zones2)), " ");
    }

    public boolean isAllZones() {
        return allZones;
    }

    public void setAllZones(boolean allZones) {
        this.allZones = allZones;
    }

    public void setCityEnd(String cityEnd) {
        this.cityEnd = cityEnd;
    }

    public void setCityStart(String cityStart) {
        this.cityStart = cityStart;
    }

    public void setClientSegment(ClientSegment clientSegment) {
        this.clientSegment = clientSegment;
    }

    public void setCustomerValidFrom(Date customerValidFrom) {
        this.customerValidFrom = customerValidFrom;
    }

    public void setCustomerValidUntil(Date customerValidUntil) {
        this.customerValidUntil = customerValidUntil;
    }

    public void setDuration(NovaOffer.Duration2 duration) {
        this.duration = duration;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setKlass(TicketClass klass) {
        this.klass = klass;
    }

    public void setKnownDv(Boolean knownDv) {
        this.knownDv = knownDv;
    }

    public void setKurzstrecke(boolean kurzstrecke) {
        this.kurzstrecke = kurzstrecke;
    }

    public void setLokalnetz(String lokalnetz) {
        this.lokalnetz = lokalnetz;
    }

    public void setPriceLevel(Integer priceLevel) {
        this.priceLevel = priceLevel;
    }

    public void setPriceLevelDesc(String priceLevelDesc) {
        this.priceLevelDesc = priceLevelDesc;
    }

    public void setProductNumber(int productNumber) {
        this.productNumber = productNumber;
    }

    public Integer getTarifOwner() {
        return tarifOwner;
    }

    public void setTarifOwner(Integer tarifOwner) {
        this.tarifOwner = tarifOwner;
    }

    public void setTripInfo(String tripInfo) {
        this.tripInfo = tripInfo;
    }

    public void setUiAdditiveZones(String uiAdditiveZones) {
        this.uiAdditiveZones = uiAdditiveZones;
    }

    public void setUiZones(String uiZones) {
        this.uiZones = uiZones;
    }

    public int getChangesAmount() {
        return changesAmount;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public String getCityEnd() {
        return cityEnd;
    }

    public String getCityStart() {
        return cityStart;
    }

    public ClientSegment getClientSegment() {
        return clientSegment;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public Date getCustomerValidFrom() {
        return customerValidFrom;
    }

    public Date getCustomerValidUntil() {
        return customerValidUntil;
    }

    public NovaOffer.Duration2 getDuration() {
        return duration;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getGroup() {
        return group;
    }

    public String getId() {
        return id;
    }

    public String getJourneyPart() {
        return journeyPart;
    }

    public TicketClass getKlass() {
        return klass;
    }

    public Boolean getKnownDv() {
        return knownDv;
    }

    /**
     * Returns null until setKurzstrecke has been called, because neither constructor sets this
     * Boolean field; unboxing the result directly then throws NullPointerException.
     */
    public Boolean getKurzstrecke() {
        return kurzstrecke;
    }

    public String getLokalnetz() {
        return lokalnetz;
    }

    /**
     * Prints every field, including validFrom, tripQuality and passengerReference, which have no
     * public getter.
     */
    @Override
    public String toString() {
        return "NovaOffer{id='" + id + "', passengerType=" + passengerType + ", passengerReference='"
                + passengerReference + "', price=" + price + ", klass=" + klass + ", cityStart='" + cityStart
                + "', cityEnd='" + cityEnd + "', tripInfo='" + tripInfo + "', routeInfo='" + routeInfo
                + "', changesAmount=" + changesAmount + ", tripTime=" + tripTime + ", tripQuality='" + tripQuality
                + "', start='" + start + "', end='" + end + "', journeyPart='" + journeyPart + "', group='" + group
                + "', duration=" + duration + ", uiZones='" + uiZones + "', uiAdditiveZones='" + uiAdditiveZones
                + "', allZones=" + allZones + ", priceLevel=" + priceLevel + ", priceLevelDesc='" + priceLevelDesc
                + "', productNumber=" + productNumber + ", lokalnetz='" + lokalnetz + "', kurzstrecke=" + kurzstrecke
                + ", clientSegment=" + clientSegment + ", validFrom=" + validFrom + ", customerValidFrom="
                + customerValidFrom + ", customerValidUntil=" + customerValidUntil + ", knownDv=" + knownDv
                + ", tarifOwner=" + tarifOwner + ", createdAt=" + createdAt + "}";
    }

	public NovaOffer.PassengerType getPassengerType() {
		return passengerType;
	}

    /**
     * Records a PassengerType and leaves passengerReference null; fields not passed here stay at
     * their defaults (null, 0 or false) until their setters run.
     */
    public NovaOffer(String id,
                     int price,
                     PassengerType passengerType,
                     int changesAmount,
                     long tripTime,
                     String tripQuality,
                     String start,
                     String end,
                     String journeyPart,
                     String group
    ) {
        this.id = id;
        this.price = price;
        this.passengerType = passengerType;
        this.changesAmount = changesAmount;
        this.tripTime = tripTime;
        this.tripQuality = tripQuality;
        this.start = start;
        this.end = end;
        this.journeyPart = journeyPart;
        this.group = group;

        this.createdAt = Util.getCurrentTimeMillis();
    }

	public int getPrice() {
		return price;
	}

    /**
     * Sums the prices of the offers in the list that share this offer's group, counting this offer
     * only if it is itself in the list. Example: this offer in g1 with list [this 500, X(g1) 300,
     * Y(g2) 200] gives 800. The total is a plain int and wraps on overflow.
     */
    public int sumPricesInGroup(List<NovaOffer> offers) {
        int summed = 0;
        for (NovaOffer offer: filterByGroup(offers, getGroup())) {
            summed += offer.getPrice();
        }
        return summed;
    }

	public Integer getPriceLevel() {
		return priceLevel;
	}

	public String getPriceLevelDesc() {
		return priceLevelDesc;
	}

	public int getProductNumber() {
		return productNumber;
	}

    /**
     * Matches the other constructor but records a passenger reference string, leaving
     * passengerType null, so getPassengerType returns null for offers built here.
     */
    public NovaOffer(String id,
                     int price,
                     String passengerReference,
                     int changesAmount,
                     long tripTime,
                     String tripQuality,
                     String start,
                     String end,
                     String journeyPart,
                     String group
    ) {
        this.id = id;
        this.price = price;
        this.passengerReference = passengerReference;
        this.changesAmount = changesAmount;
        this.tripTime = tripTime;
        this.tripQuality = tripQuality;
        this.start = start;
        this.end = end;
        this.journeyPart = journeyPart;
        this.group = group;

        this.createdAt = Util.getCurrentTimeMillis();
    }
}
