/*
 * Concrete Zendesk back office built by JSON reading and by its Parcel creator, which must read
 * the type and key in the order writeToParcel writes them.
 */
package com.zalririx.sdk.api.domains.lab;

import android.os.Parcel;
import android.os.Parcelable;

final class ZendeskSupportBackOfficeImpl extends $AutoValue_ZendeskSupportBackOffice {
    public static final Parcelable.Creator<ZendeskSupportBackOfficeImpl> CREATOR = new Parcelable.Creator<ZendeskSupportBackOfficeImpl>() {
        @Override
        public ZendeskSupportBackOfficeImpl createFromParcel(Parcel source) {
            // The type travels as its enum constant name, ZENDESK, not its JSON spelling, and
            // valueOf throws IllegalArgumentException if the name matches no constant.
            return new ZendeskSupportBackOfficeImpl(SupportBackOffice.Type.valueOf(source.readString()), source.readString());
        }

        @Override
        public ZendeskSupportBackOfficeImpl[] newArray(int size) {
            return new ZendeskSupportBackOfficeImpl[size];
        }
    };

    ZendeskSupportBackOfficeImpl(final SupportBackOffice.Type type, final String dispatchKey) {
        super(type, dispatchKey);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type().name());
        dest.writeString(dispatchKey());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
