/*
 * Typed, parcelable tariff identifier; create passes the string to ArgumentChecks.requireNonEmpty
 * before wrapping it.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcelable;

import com.zalririx.sdk.auth.ArgumentChecks;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TariffId implements Parcelable {

    public abstract String value();

    public static TariffId create(String value) throws IllegalArgumentException {
        // Runs before construction, so no TariffId is built from a value this check rejects.
        ArgumentChecks.requireNonEmpty(value);
        return new ParcelableTariffId(value);
    }
}
