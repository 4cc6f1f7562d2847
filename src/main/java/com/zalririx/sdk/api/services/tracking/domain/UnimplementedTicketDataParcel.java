/*
 * Gives UnimplementedTicketData, which has no fields, a Parcelable form. writeToParcel writes
 * nothing and createFromParcel reads nothing, so the two stay in step, and each unparceled value
 * is a new empty instance.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class UnimplementedTicketDataParcel extends $AutoValue_UnimplementedTicketData {

    UnimplementedTicketDataParcel() {
        super();
    }

    public static final Parcelable.Creator<UnimplementedTicketDataParcel> CREATOR = new Parcelable.Creator<UnimplementedTicketDataParcel>() {
        @Override
        public UnimplementedTicketDataParcel createFromParcel(final Parcel in) {
            return new UnimplementedTicketDataParcel();
        }

        @Override
        public UnimplementedTicketDataParcel[] newArray(final int newSize) {
            return new UnimplementedTicketDataParcel[newSize];
        }
    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) { /* empty */ }

    @Override
    public int describeContents() {
        return 0;
    }
}
