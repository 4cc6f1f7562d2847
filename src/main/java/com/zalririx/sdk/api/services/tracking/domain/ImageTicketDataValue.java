/*
 * Stores the field values behind ImageTicketData and supplies its accessors, toString, equals and
 * hashCode. The constructor rejects null for type, mimeType, data and userData with a
 * NullPointerException naming the field, while checkInStationName may be null. equals and hashCode
 * depend on that rule: they call methods directly on the four required fields and null-check only
 * the station name.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.annotations.SerializedName;

abstract class ImageTicketDataValue extends ImageTicketData {
    private final Type type;
    private final String mimeType;
    private final String data;
    private final UserData userData;
    private final String checkInStationName;

    ImageTicketDataValue(Type type, String mimeType, String data, UserData userData, String checkInStationName) {
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        if (mimeType == null) {
            throw new NullPointerException("Null mimeType");
        }
        this.mimeType = mimeType;
        if (data == null) {
            throw new NullPointerException("Null data");
        }
        this.data = data;
        if (userData == null) {
            throw new NullPointerException("Null userData");
        }
        this.userData = userData;
        // No null check here: checkInStationName is the one field the constructor lets through as
        // null.
        this.checkInStationName = checkInStationName;
    }

    @SerializedName("type")
    @Override
    public Type type() {
        return type;
    }

    @SerializedName("mimeType")
    @Override
    public String mimeType() {
        return mimeType;
    }

    @SerializedName("data")
    @Override
    public String data() {
        return data;
    }

    @SerializedName("userData")
    @Override
    public UserData userData() {
        return userData;
    }

    @SerializedName("checkinStationName")
    @Override
    public String checkInStationName() {
        return checkInStationName;
    }

    @Override
    public String toString() {
        return "ImageTicketData{"
                + "type=" + type + ", "
                + "mimeType=" + mimeType + ", "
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
        // Matches any ImageTicketData, not only this class, by reading the other object's
        // accessors; two values are equal only if all five fields are equal, with two null station
        // names counting as equal.
        if (o instanceof ImageTicketData) {
            ImageTicketData that = (ImageTicketData) o;
            return this.type.equals(that.type())
                    && this.mimeType.equals(that.mimeType())
                    && this.data.equals(that.data())
                    && this.userData.equals(that.userData())
                    && (this.checkInStationName == null ? that.checkInStationName() == null : this.checkInStationName.equals(that.checkInStationName()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and then XORs in the next field's hash, so field order
        // changes the result; the first step turns 1 into 1000003, later products wrap around as
        // int arithmetic does, and a null station name adds 0.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= type.hashCode();
        h$ *= 1000003;
        h$ ^= mimeType.hashCode();
        h$ *= 1000003;
        h$ ^= data.hashCode();
        h$ *= 1000003;
        h$ ^= userData.hashCode();
        h$ *= 1000003;
        h$ ^= (checkInStationName == null) ? 0 : checkInStationName.hashCode();
        return h$;
    }
}
