/*
 * Concrete Log that can be written to and recreated from an Android Parcel. writeToParcel writes
 * the level name, then for tag, message and exception an int flag followed by the value only when
 * the flag is 0. CREATOR reads the same sequence in the same order, so the two must change
 * together.
 */
package com.zalririx.sdk.internal.domains;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableLog extends $AutoValue_Log {

    public static final Parcelable.Creator<ParcelableLog> CREATOR = new Parcelable.Creator<ParcelableLog>() {
        @Override
        public ParcelableLog createFromParcel(Parcel in) {
            // Level.valueOf throws if the stored name matches no Level constant; flag 1 means null
            // with no value following.
            return new ParcelableLog(
                    Level.valueOf(in.readString()),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? (Throwable) in.readSerializable() : null
                    );
        }

        @Override
        public ParcelableLog[] newArray(int size) {
            return new ParcelableLog[size];
        }
    };

    ParcelableLog(
            Level level,
            String tag,
            String message,
            Throwable exception
    ) {
        super(level, tag, message, exception);
    }

    @Override
    public void writeToParcel(Parcel dest, int p) {
        dest.writeString(level().name());
        // Flag 0 marks a present value and 1 a null: a null tag writes just 1, while a tag of net
        // writes 0 and then net.
        if (tag() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(tag());
        }
        if (message() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(message());
        }
        if (exception() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            // The exception goes through Java serialization, so its Throwable type must be
            // deserializable when read back.
            dest.writeSerializable(exception());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
