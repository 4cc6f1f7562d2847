/*
 * Immutable NovaDVTicketData payload carrying a type, a data string, nested user data and an
 * fqCode, plus an optional check-in station name and an optional ticket id. The constructor
 * decides which of these are required. Equals, hashCode and toString all cover the same six
 * values, so two instances with matching values behave as the same key in hash-based collections.
 * Comparisons go through the abstract type's accessors, so equality does not depend on the
 * concrete subclass.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.annotations.SerializedName;

abstract class BaseNovaDVTicketData extends NovaDVTicketData {

    private final TicketData.Type type;
    private final String data;
    private final NovaDVTicketData.UserData userData;
    private final String fqCode;
    private final String checkInStationName;
    private final String novaTicketId;

    BaseNovaDVTicketData(
            TicketData.Type type,
            String data,
            NovaDVTicketData.UserData userData,
            String fqCode,
            String checkInStationName,
            String novaTicketId) {
        // type, data, userData and fqCode are checked in that order, and a null in any of them
        // throws. checkInStationName and novaTicketId may be null and are stored without a check.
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
        if (fqCode == null) {
            throw new NullPointerException("Null fqCode");
        }
        this.fqCode = fqCode;
        this.checkInStationName = checkInStationName;
        this.novaTicketId = novaTicketId;
    }

    @SerializedName("data")
    @Override
    public String data() {
        return data;
    }

    @SerializedName("userData")
    @Override
    public NovaDVTicketData.UserData userData() {
        return userData;
    }

    @SerializedName("fqCode")
    @Override
    public String fqCode() {
        return fqCode;
    }

    /**
     * The annotated name is spelled checkinStationName, with a lower-case i, while the field and
     * the accessor use checkInStationName.
     */
    @SerializedName("checkinStationName")
    @Override
    public String checkInStationName() {
        return checkInStationName;
    }

    @SerializedName("novaTicketId")
    @Override
    public String novaTicketId() {
        return novaTicketId;
    }

    @SerializedName("type")
    @Override
    public TicketData.Type type() {
        return type;
    }

    @Override
    public String toString() {
        return "NovaDVTicketData{"
                + "type=" + type + ", "
                + "data=" + data + ", "
                + "userData=" + userData + ", "
                + "fqCode=" + fqCode + ", "
                + "checkInStationName=" + checkInStationName + ", "
                + "novaTicketId=" + novaTicketId
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The four required values are compared directly. The two optional values count as equal
        // when both are null, and a null on only one side makes the objects unequal. userData
        // equality is left to the nested object's own equals.
        if (o instanceof NovaDVTicketData) {
            NovaDVTicketData that = (NovaDVTicketData) o;
            return (this.type.equals(that.type()))
                    && (this.data.equals(that.data()))
                    && (this.userData.equals(that.userData()))
                    && (this.fqCode.equals(that.fqCode()))
                    && ((this.checkInStationName == null) ? (that.checkInStationName() == null) : this.checkInStationName.equals(that.checkInStationName()))
                    && ((this.novaTicketId == null) ? (that.novaTicketId() == null) : this.novaTicketId.equals(that.novaTicketId()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Six rounds of multiply-then-XOR, in field order; userData contributes whatever its own
        // hashCode returns.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.type.hashCode();
        h$ *= 1000003;
        h$ ^= this.data.hashCode();
        h$ *= 1000003;
        h$ ^= this.userData.hashCode();
        h$ *= 1000003;
        h$ ^= this.fqCode.hashCode();
        h$ *= 1000003;
        // A null optional value contributes 0, but the multiply before it still runs, so positions
        // are kept. A null station with ticket id "x" therefore generally hashes differently from
        // station "x" with a null ticket id.
        h$ ^= (checkInStationName == null) ? 0 : this.checkInStationName.hashCode();
        h$ *= 1000003;
        h$ ^= (novaTicketId == null) ? 0 : this.novaTicketId.hashCode();
        return h$;
    }

}
