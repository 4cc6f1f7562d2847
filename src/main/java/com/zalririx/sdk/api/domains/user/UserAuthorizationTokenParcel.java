/*
 * Makes UserAuthorizationToken parcelable by writing its single string and reading it back through
 * CREATOR.
 */
package com.zalririx.sdk.api.domains.user;

import android.os.Parcel;
import android.os.Parcelable;

final class UserAuthorizationTokenParcel extends $AutoValue_UserAuthorizationToken
{

    public static final Parcelable.Creator<UserAuthorizationTokenParcel> CREATOR = new Parcelable.Creator<UserAuthorizationTokenParcel>()
    {
        @Override
        public UserAuthorizationTokenParcel createFromParcel(final Parcel source)
        {
            // Reads exactly the one string that writeToParcel writes, so the two methods must
            // change together.
            return new UserAuthorizationTokenParcel(source.readString());
        }

        @Override
        public UserAuthorizationTokenParcel[] newArray(final int size)
        {
            return new UserAuthorizationTokenParcel[size];
        }
    };

    UserAuthorizationTokenParcel(final String value)
    {
        super(value);
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeString(value());
    }
}
