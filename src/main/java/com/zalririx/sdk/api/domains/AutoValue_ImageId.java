/*
 * Concrete ImageId holding a single string value, which both equality and parcelling use. equals
 * and hashCode look only at that string, and writeToParcel and CREATOR write and read it.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The ImageId that create() builds; equal when the values are equal.
 */
final class AutoValue_ImageId extends ImageId {

    public static final Parcelable.Creator<AutoValue_ImageId> CREATOR = new Parcelable.Creator<AutoValue_ImageId>() {
        @Override
        public AutoValue_ImageId createFromParcel(Parcel in) {
            // Reads back the one string that writeToParcel wrote; a null value survives the round
            // trip, since Parcel writes and reads null strings.
            return new AutoValue_ImageId(in.readString());
        }

        @Override
        public AutoValue_ImageId[] newArray(int size) {
            return new AutoValue_ImageId[size];
        }
    };

    private final String value;

    AutoValue_ImageId(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Matches any ImageId whose value() is the same, including when both values are null.
        return o == this || (o instanceof ImageId && Objects.equals(value, ((ImageId) o).value()));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
