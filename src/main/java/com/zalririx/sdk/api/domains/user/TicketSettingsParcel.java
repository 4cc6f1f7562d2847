/*
 * Lets a TicketSettings travel through an Android Parcel: writeToParcel writes the class level by
 * enum name, then a presence flag and, if the name is present, the display name, and CREATOR reads
 * them back in that exact order.
 */
package com.zalririx.sdk.api.domains.user;

import android.os.Parcel;
import android.os.Parcelable;

final class TicketSettingsParcel extends $AutoValue_TicketSettings
{

    public static final Parcelable.Creator<TicketSettingsParcel> CREATOR = new Parcelable.Creator<TicketSettingsParcel>()
    {
        // Enum.valueOf throws IllegalArgumentException if the stored name does not match any
        // ClassLevel constant.
        @Override
        public TicketSettingsParcel createFromParcel(final Parcel in)
        {
            // a leading 0 marks a present fareTypeDisplayName, 1 a null one
            return new TicketSettingsParcel(
                    Enum.valueOf(ClassLevel.class, in.readString()),
                    in.readInt() == 0 ? in.readString() : null);
        }

        @Override
        public TicketSettingsParcel[] newArray(final int size)
        {
            return new TicketSettingsParcel[size];
        }
    };

    TicketSettingsParcel(final ClassLevel classLevel, final String fareTypeDisplayName)
    {
        super(classLevel, fareTypeDisplayName);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // Writing the constant's name rather than its ordinal keeps the value readable if the
        // ClassLevel constants are reordered.
        dest.writeString(classLevel().name());

        // This write order must mirror createFromParcel: the flag first, then the string only when
        // the flag is 0.
        if (fareTypeDisplayName() == null)
        {
            dest.writeInt(1);
        }
        else
        {
            dest.writeInt(0);
            dest.writeString(fareTypeDisplayName());
        }
    }
}
