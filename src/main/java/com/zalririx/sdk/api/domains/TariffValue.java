/*
 * Makes Tariff Parcelable by writing id, name and the PassMeta list, then reading them in that
 * order into a new instance.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * The Tariff instances that factories and the Gson adapter create; Parcels carry the properties in
 * constructor order.
 */
final class TariffValue extends $AutoValue_Tariff {

    public static final Parcelable.Creator<TariffValue> CREATOR = new Parcelable.Creator<TariffValue>() {
        @Override
        public TariffValue createFromParcel(Parcel in) {
            ClassLoader loader = Tariff.class.getClassLoader();
            // readValue returns the list as an ArrayList whose PassMeta elements are rebuilt
            // through their own CREATOR fields, with classes loaded by Tariff's loader; the cast
            // to List<PassMeta> is unchecked.
            return new TariffValue((String) in.readValue(loader), (String) in.readValue(loader), (List<PassMeta>) in.readValue(loader));
        }

        @Override
        public TariffValue[] newArray(int size) {
            return new TariffValue[size];
        }
    };

    TariffValue(String id, String name, List<PassMeta> passMetas) {
        super(id, name, passMetas);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id());
        dest.writeValue(name());
        // Written last to match the read order above.
        dest.writeValue(passMetas());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
