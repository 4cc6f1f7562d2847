/*
 * Parcelable wrapper that holds one client option string, made through of.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class UserClientOption implements Parcelable {

    public abstract String value();

    public static UserClientOption of(String value) {
        return new ParcelableUserClientOption(value);
    }
}
