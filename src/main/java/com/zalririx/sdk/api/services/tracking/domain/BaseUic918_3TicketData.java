/*
 * Immutable Uic918_3TicketData payload with a required type, data string and nested user data,
 * plus an optional check-in station name. Equality, hashing and the text form cover all four
 * values. Comparisons read the other side through its accessors, so instances built from equal
 * values compare equal regardless of concrete class.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.annotations.SerializedName;

abstract class BaseUic918_3TicketData extends Uic918_3TicketData {

    private final TicketData.Type type;
    private final String data;
    private final Uic918_3TicketData.UserData userData;
    private final String checkInStationName;

    BaseUic918_3TicketData(TicketData.Type type, String data, Uic918_3TicketData.UserData userData, String checkInStationName) {
        // Checks run in the order type, data, userData, and the first null throws;
        // checkInStationName alone may be null and is stored unchecked.
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        if (data == null) {
            throw new NullPointerException("Null data");
        }
        this.data = data;
        if (userData == null) {
            throw new NullPointerException("Null userData");
        }
        this.userData = userData;
        this.checkInStationName = checkInStationName;
    }

    @SerializedName("data")
    @Override
    public String data() {
        return data;
    }

    @SerializedName("userData")
    @Override
    public Uic918_3TicketData.UserData userData() {
        return userData;
    }

    /**
     * The annotated name is checkinStationName, with a lower-case i, while the accessor and the
     * field use checkInStationName.
     */
    @SerializedName("checkinStationName")
    @Override
    public String checkInStationName() {
        return checkInStationName;
    }

    @SerializedName("type")
    @Override
    public TicketData.Type type() {
        return type;
    }

    @Override
    public String toString() {
        return "Uic918_3TicketData{"
                + "type=" + type + ", "
                + "data=" + data + ", "
                + "userData=" + userData + ", "
                + "checkInStationName=" + checkInStationName
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // userData equality is decided by the nested object's equals, so two payloads that differ
        // only in a person's date of birth are unequal. A null station on one side matches only a
        // null station on the other.
        if (o instanceof Uic918_3TicketData) {
            Uic918_3TicketData that = (Uic918_3TicketData) o;
            return (this.type.equals(that.type()))
                    && (this.data.equals(that.data()))
                    && (this.userData.equals(that.userData()))
                    && ((this.checkInStationName == null) ? (that.checkInStationName() == null) : this.checkInStationName.equals(that.checkInStationName()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Four multiply-then-XOR rounds in field order. userData contributes its own hashCode,
        // which for BaseUic918_3UserData mixes its three strings, and a null station name adds 0.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.type.hashCode();
        h$ *= 1000003;
        h$ ^= this.data.hashCode();
        h$ *= 1000003;
        h$ ^= this.userData.hashCode();
        h$ *= 1000003;
        h$ ^= (checkInStationName == null) ? 0 : this.checkInStationName.hashCode();
        return h$;
    }

}
