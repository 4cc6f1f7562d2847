/*
 * Public entry point for user authorization tokens: create checks the string and returns a
 * parcelable instance, and typeAdapter supplies the Gson adapter used to read and write it.
 */
package com.zalririx.sdk.api.domains.user;

import android.os.Parcelable;

import com.zalririx.sdk.auth.ArgumentChecks;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class UserAuthorizationToken implements Parcelable, ZalririxAuthorizationToken
{

    public static UserAuthorizationToken create(final String token)
    {
        // The check runs only in this factory; constructing a UserAuthorizationTokenParcel
        // directly, as its CREATOR does, bypasses it.
        ArgumentChecks.requireNonEmpty(token);

        return new UserAuthorizationTokenParcel(token);
    }

    @Override
    @SerializedName("token")
    abstract public String value();

    public static TypeAdapter<UserAuthorizationToken> typeAdapter(final Gson gson)
    {
        return new $AutoValue_UserAuthorizationToken.GsonTypeAdapter(gson);
    }
}
