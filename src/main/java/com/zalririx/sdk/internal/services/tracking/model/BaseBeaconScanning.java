/*
 * Supplies the value behaviour of a beacon-scanning configuration. It stores the list of UUIDs and
 * bases equality, hashing and the text form on that list alone, while parcelling is left to the
 * concrete subclass.
 */
package com.zalririx.sdk.internal.services.tracking.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

abstract class BaseBeaconScanning extends BeaconScanning {

    private final List<UUID> uuids;

    BaseBeaconScanning(List<UUID> uuids) {
        super();
        this.uuids = uuids;
    }

    @Override
    @SerializedName("uuids")
    public List<UUID> getUuids() {
        return uuids;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        // Any BeaconScanning can match, not only this class, so the other side is read through
        // getUuids(); two null lists count as equal.
        if (o instanceof BeaconScanning) {
            BeaconScanning that = (BeaconScanning) o;
            return (this.uuids == null) ? (that.getUuids() == null) : this.uuids.equals(that.getUuids());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (uuids == null) ? 0 : this.uuids.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "BeaconScanning{"
                + "uuids=" + uuids
                + "}";
    }
}
