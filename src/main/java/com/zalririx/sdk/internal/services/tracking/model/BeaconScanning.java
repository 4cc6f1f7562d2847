/*
 * Defines the public beacon-scanning value, a Parcelable holding a list of UUIDs; create always
 * hands back the package-private BeaconScanningImpl, so callers never name the concrete class.
 */
package com.zalririx.sdk.internal.services.tracking.model;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

@AutoValue
public abstract class BeaconScanning implements Parcelable {

    public static BeaconScanning create(List<UUID> uuids) {
        return new BeaconScanningImpl(uuids);
    }

    @SerializedName("uuids")
    public abstract List<UUID> getUuids();
}
