/*
 * Concrete BeaconScanning that adds Parcelable support: writeToParcel writes only the UUID list
 * and CREATOR rebuilds an instance from that same single list, so both sides must keep the same
 * layout.
 */
package com.zalririx.sdk.internal.services.tracking.model;

import android.os.Parcel;

import java.util.List;
import java.util.UUID;

final class BeaconScanningImpl extends BaseBeaconScanning {

    public static final Creator<BeaconScanningImpl> CREATOR = new Creator<BeaconScanningImpl>() {
        @Override
        public BeaconScanningImpl createFromParcel(Parcel p) {
            // The list is read with BeaconScanning's class loader so that its elements can be
            // restored.
            return new BeaconScanningImpl(p.readArrayList(BeaconScanning.class.getClassLoader()));
        }

        @Override
        public BeaconScanningImpl[] newArray(int size) {
            return new BeaconScanningImpl[size];
        }
    };

    BeaconScanningImpl(List<UUID> uuids) {
        super(uuids);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeList(getUuids());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
