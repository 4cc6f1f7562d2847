/*
 * Immutable NovaTicketData payload made of a required type and an optional data string, with
 * null-aware equality and hashing over both.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.annotations.SerializedName;

abstract class BaseNovaTicketData extends NovaTicketData {

    private final TicketData.Type type;
    private final String data;

    BaseNovaTicketData(TicketData.Type type, String data) {
        // Only type is checked; data may be null, and equals, hashCode and toString all handle
        // that, with toString printing "data=null".
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        this.data = data;
    }

    @SerializedName("type")
    @Override
    public TicketData.Type type() {
        return type;
    }

    @SerializedName("data")
    @Override
    public String data() {
        return data;
    }

    @Override
    public String toString() {
        return "NovaTicketData{"
                + "type=" + type + ", "
                + "data=" + data
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof NovaTicketData) {
            NovaTicketData that = (NovaTicketData) o;
            // Two instances with the same type whose data values are both null are equal.
            return (this.type.equals(that.type()))
                    && ((this.data == null) ? (that.data() == null) : this.data.equals(that.data()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // When data is null the result is (1000003 ^ type hash) * 1000003, because the final XOR
        // with 0 leaves it unchanged; int overflow wraps silently.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.type.hashCode();
        h$ *= 1000003;
        h$ ^= (data == null) ? 0 : this.data.hashCode();
        return h$;
    }

}
