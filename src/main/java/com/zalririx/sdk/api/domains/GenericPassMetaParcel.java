/*
 * Carries a pass meta value across Android Parcel boundaries by flattening it into a fixed
 * sequence: its enum type, two strings and three flags. createFromParcel rebuilds it from that
 * sequence in the same order. Every slot is positional, so writeToParcel and the CREATOR must stay
 * in lockstep whenever a field is added or reordered.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

final class GenericPassMetaParcel extends $AutoValue_GenericPassMeta {

    public static final Parcelable.Creator<GenericPassMetaParcel> CREATOR
            = new Parcelable.Creator<GenericPassMetaParcel>() {
        @Override
        public GenericPassMetaParcel createFromParcel(Parcel in) {
            // The type travels as its enum constant name, and Enum.valueOf throws
            // IllegalArgumentException if the stored name is not a current PassType constant. Each
            // flag is an int where 1 means true and any other value reads back as false.
            return new GenericPassMetaParcel(Enum.valueOf(PassType.class, in.readString()),
                    in.readString(),
                    in.readString(),
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1);
        }

        @Override
        public GenericPassMetaParcel[] newArray(int size) {
            return new GenericPassMetaParcel[size];
        }
    };

    GenericPassMetaParcel(PassType type, String id, String displayName, Boolean firstClass, Boolean secondClass, Boolean validTo) {
        super(type, id, displayName, firstClass, secondClass, validTo);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type().name());
        dest.writeString(id());
        dest.writeString(displayName());
        dest.writeInt(hasFirstClass() ? 1 : 0);
        dest.writeInt(hasSecondClass() ? 1 : 0);
        dest.writeInt(hasValidTo() ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

}
