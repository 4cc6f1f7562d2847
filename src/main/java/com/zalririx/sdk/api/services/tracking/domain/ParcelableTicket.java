/*
 * Writes a Ticket into an Android Parcel and rebuilds it field by field in constructor order. Each
 * nullable string and the nullable Boolean is preceded by an int flag, 0 for present and 1 for
 * null. Instant and TicketData values go through writeParcelable, and passes go through writeList.
 * A Parcel stores only raw values, so writeToParcel and CREATOR.createFromParcel must keep exactly
 * the same sequence.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassInfo;
import com.zalririx.sdk.api.domains.user.ClassLevel;

import java.util.List;

final class ParcelableTicket extends $AutoValue_Ticket {

    ParcelableTicket(final String fareTypeDisplayName, final ClassLevel classLevel, final Instant validFrom, final Instant validUntil,
                     final TicketData ticketData, final List<PassInfo> passes, final String validityDescription, final String validityDetails,
                     final String description, final Boolean requiresAdditionalCheck, final String language) {
        super(fareTypeDisplayName, classLevel, validFrom, validUntil, ticketData, passes, validityDescription, validityDetails, description, requiresAdditionalCheck, language);
    }

    public static final Parcelable.Creator<ParcelableTicket> CREATOR = new Parcelable.Creator<ParcelableTicket>() {
        @Override
        public ParcelableTicket createFromParcel(final Parcel in) {
            // Each argument takes the next values in the order writeToParcel produced them. The
            // three readParcelable calls rebuild validFrom, validUntil and ticketData.
            // readArrayList rebuilds passes and uses Ticket's class loader to resolve the element
            // classes.
            return new ParcelableTicket(
                    in.readInt() == 0 ? in.readString() : null,
                    ClassLevel.valueOf(in.readString()),
                    in.readParcelable(Ticket.class.getClassLoader()),
                    in.readParcelable(Ticket.class.getClassLoader()),
                    in.readParcelable(Ticket.class.getClassLoader()),
                    in.readArrayList(Ticket.class.getClassLoader()),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readInt() == 1 : null,
                    in.readInt() == 0 ? in.readString() : null
            );
        }

        @Override
        public ParcelableTicket[] newArray(final int newSize) {
            return new ParcelableTicket[newSize];
        }
    };

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        if (this.fareTypeDisplayName() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcel.writeString(this.fareTypeDisplayName());
        }
        // classLevel has no presence flag and its name() is called here, so it must be non-null.
        // The reader turns the name back into a constant with ClassLevel.valueOf.
        parcel.writeString(this.classLevel().name());
        parcel.writeParcelable(this.validFrom(), flags);
        parcel.writeParcelable(this.validUntil(), flags);
        parcel.writeParcelable(this.ticketData(), flags);
        parcel.writeList(this.passes());
        if (this.validityDescription() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcel.writeString(this.validityDescription());
        }
        if (this.validityDetails() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcel.writeString(this.validityDetails());
        }
        if (this.description() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcel.writeString(this.description());
        }
        // requiresAdditionalCheck takes two ints when present: flag 0, then 1 for true or 0 for
        // false. For example, TRUE writes 0,1 and reads back as 1 == 1, which is true. A null
        // value writes only 1 and reads back as null.
        if (this.requiresAdditionalCheck() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcel.writeInt(this.requiresAdditionalCheck() ? 1 : 0);
        }
        if (this.language() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcel.writeString(this.language());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
