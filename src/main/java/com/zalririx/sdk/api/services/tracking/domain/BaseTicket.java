/*
 * Immutable description of a ticket: fare name, travel class, validity window, encoded ticket
 * data, attached passes, descriptive texts, an additional-check flag and a language. Only the
 * class level is required, and every other value may be null. Equals, hashCode and toString all
 * walk the same eleven values in the same order, with null handled explicitly in each comparison.
 * ticketData is typed as the abstract TicketData, so equality of two tickets defers to whichever
 * concrete payload is stored, and equality of passes defers to List.equals and PassInfo.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassInfo;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class BaseTicket extends Ticket {

    private final String fareTypeDisplayName;
    private final ClassLevel classLevel;
    /**
     * Either bound may be null, and the constructor does not compare them, so their order is
     * whatever the caller supplies.
     */
    private final Instant validFrom;
    private final Instant validUntil;
    private final TicketData ticketData;
    /**
     * Kept as passed, with no copy, so equals and hashCode see any later change made to this list.
     */
    private final List<PassInfo> passes;
    private final String validityDescription;
    private final String validityDetails;
    private final String description;
    /**
     * A boxed Boolean, so it has three states: true, false, and null when not set.
     */
    private final Boolean requiresAdditionalCheck;
    private final String language;

    BaseTicket(
            String fareTypeDisplayName,
            ClassLevel classLevel,
            Instant validFrom,
            Instant validUntil,
            TicketData ticketData,
            List<PassInfo> passes,
            String validityDescription,
            String validityDetails,
            String description,
            Boolean requiresAdditionalCheck,
            String language) {
        this.fareTypeDisplayName = fareTypeDisplayName;
        // classLevel is the only argument checked. A null throws before any later field is
        // assigned, and the partly built object is simply discarded.
        if (classLevel == null) {
            throw new NullPointerException("Null classLevel");
        }
        this.classLevel = classLevel;
        this.validFrom = validFrom;
        this.validUntil = validUntil;
        this.ticketData = ticketData;
        this.passes = passes;
        this.validityDescription = validityDescription;
        this.validityDetails = validityDetails;
        this.description = description;
        this.requiresAdditionalCheck = requiresAdditionalCheck;
        this.language = language;
    }

    @SerializedName("classLevel")
    @Override
    public ClassLevel classLevel() {
        // Non-null on every constructed instance, because the constructor rejects null.
        return classLevel;
    }

    @SerializedName("fareTypeDisplayName")
    @Override
    public String fareTypeDisplayName() {
        return fareTypeDisplayName;
    }

    @SerializedName("validFrom")
    @Override
    public Instant validFrom() {
        return validFrom;
    }

    @SerializedName("validUntil")
    @Override
    public Instant validUntil() {
        return validUntil;
    }

    @SerializedName("ticketData")
    @Override
    public TicketData ticketData() {
        return ticketData;
    }

    @SerializedName("passes")
    @Override
    public List<PassInfo> passes() {
        return passes;
    }

    @SerializedName("validityDescription")
    @Override
    public String validityDescription() {
        return validityDescription;
    }

    @SerializedName("validityDetails")
    @Override
    public String validityDetails() {
        return validityDetails;
    }

    @SerializedName("description")
    @Override
    public String description() {
        return description;
    }

    @SerializedName("requiresAdditionalCheck")
    @Override
    public Boolean requiresAdditionalCheck() {
        return requiresAdditionalCheck;
    }

    @SerializedName("language")
    @Override
    public String language() {
        return language;
    }

    @Override
    public String toString() {
        // Prints every field, with absent values shown as "null"; ticketData and passes are
        // expanded through their own toString.
        return "Ticket{"
                + "fareTypeDisplayName=" + fareTypeDisplayName + ", "
                + "classLevel=" + classLevel + ", "
                + "validFrom=" + validFrom + ", "
                + "validUntil=" + validUntil + ", "
                + "ticketData=" + ticketData + ", "
                + "passes=" + passes + ", "
                + "validityDescription=" + validityDescription + ", "
                + "validityDetails=" + validityDetails + ", "
                + "description=" + description + ", "
                + "requiresAdditionalCheck=" + requiresAdditionalCheck + ", "
                + "language=" + language
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Ticket) {
            Ticket that = (Ticket) o;
            // Every nullable value follows the same rule: equal when both are null, otherwise this
            // side's equals decides. classLevel alone is compared directly, since it cannot be
            // null.
            return ((this.fareTypeDisplayName == null) ? (that.fareTypeDisplayName() == null) : this.fareTypeDisplayName.equals(that.fareTypeDisplayName()))
                    && (this.classLevel.equals(that.classLevel()))
                    && ((this.validFrom == null) ? (that.validFrom() == null) : this.validFrom.equals(that.validFrom()))
                    && ((this.validUntil == null) ? (that.validUntil() == null) : this.validUntil.equals(that.validUntil()))
                    && ((this.ticketData == null) ? (that.ticketData() == null) : this.ticketData.equals(that.ticketData()))
                    && ((this.passes == null) ? (that.passes() == null) : this.passes.equals(that.passes()))
                    && ((this.validityDescription == null) ? (that.validityDescription() == null) : this.validityDescription.equals(that.validityDescription()))
                    && ((this.validityDetails == null) ? (that.validityDetails() == null) : this.validityDetails.equals(that.validityDetails()))
                    && ((this.description == null) ? (that.description() == null) : this.description.equals(that.description()))
                    && ((this.requiresAdditionalCheck == null) ? (that.requiresAdditionalCheck() == null) : this.requiresAdditionalCheck.equals(that.requiresAdditionalCheck()))
                    && ((this.language == null) ? (that.language() == null) : this.language.equals(that.language()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Eleven rounds of multiplying by 1000003 and then XOR, in field order, with a null adding
        // 0. In the requiresAdditionalCheck round, Boolean.TRUE adds 1231 and Boolean.FALSE adds
        // 1237. Because each later multiply by an odd number and each later XOR keeps different
        // values different, true, false and null give three distinct hashes when all other values
        // are equal.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (fareTypeDisplayName == null) ? 0 : this.fareTypeDisplayName.hashCode();
        h$ *= 1000003;
        h$ ^= this.classLevel.hashCode();
        h$ *= 1000003;
        h$ ^= (validFrom == null) ? 0 : this.validFrom.hashCode();
        h$ *= 1000003;
        h$ ^= (validUntil == null) ? 0 : this.validUntil.hashCode();
        h$ *= 1000003;
        h$ ^= (ticketData == null) ? 0 : this.ticketData.hashCode();
        h$ *= 1000003;
        h$ ^= (passes == null) ? 0 : this.passes.hashCode();
        h$ *= 1000003;
        h$ ^= (validityDescription == null) ? 0 : this.validityDescription.hashCode();
        h$ *= 1000003;
        h$ ^= (validityDetails == null) ? 0 : this.validityDetails.hashCode();
        h$ *= 1000003;
        h$ ^= (description == null) ? 0 : this.description.hashCode();
        h$ *= 1000003;
        h$ ^= (requiresAdditionalCheck == null) ? 0 : this.requiresAdditionalCheck.hashCode();
        h$ *= 1000003;
        h$ ^= (language == null) ? 0 : this.language.hashCode();
        return h$;
    }

}
