/*
 * StringCodeTicketData payload holding a required type, an optional short code and an optional
 * list of text rows. Equality, hashing and the text form cover all three values, and each optional
 * one is null-aware.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class BaseStringCodeTicketData extends StringCodeTicketData {

    private final TicketData.Type type;
    private final String shortCode;
    private final List<String> rows;

    BaseStringCodeTicketData(TicketData.Type type, String shortCode, List<String> rows) {
        // Only type has to be non-null; shortCode and rows may each be null.
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        this.shortCode = shortCode;
        // The list is stored as passed, with no copy, so later changes made through the caller's
        // reference show up in rows(), equals and hashCode.
        this.rows = rows;
    }

    @SerializedName("type")
    @Override
    public TicketData.Type type() {
        return type;
    }

    @SerializedName("shortCode")
    @Override
    public String shortCode() {
        return shortCode;
    }

    @SerializedName("rows")
    @Override
    public List<String> rows() {
        return rows;
    }

    @Override
    public String toString() {
        return "StringCodeTicketData{"
                + "type=" + type + ", "
                + "shortCode=" + shortCode + ", "
                + "rows=" + rows
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof StringCodeTicketData) {
            StringCodeTicketData that = (StringCodeTicketData) o;
            // Rows are compared with List.equals, meaning the same size and equal strings in the
            // same order. A null list equals only another null list, not an empty one.
            return (this.type.equals(that.type()))
                    && ((this.shortCode == null) ? (that.shortCode() == null) : this.shortCode.equals(that.shortCode()))
                    && ((this.rows == null) ? (that.rows() == null) : this.rows.equals(that.rows()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.type.hashCode();
        h$ *= 1000003;
        h$ ^= (shortCode == null) ? 0 : this.shortCode.hashCode();
        h$ *= 1000003;
        // A null list adds 0, while an empty list hashes to 1 under the List contract, so the two
        // produce different hashes when the other values match.
        h$ ^= (rows == null) ? 0 : this.rows.hashCode();
        return h$;
    }

}
