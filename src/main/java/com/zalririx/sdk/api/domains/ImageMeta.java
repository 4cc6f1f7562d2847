package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of a community (its main image). The SDK hands it on as the server sends it and reads
 * none of its properties, so none are kept.
 */
public final class ImageMeta implements Parcelable {

    public static final Parcelable.Creator<ImageMeta> CREATOR = new Parcelable.Creator<ImageMeta>() {
        @Override
        public ImageMeta createFromParcel(Parcel in) {
            return new ImageMeta();
        }

        @Override
        public ImageMeta[] newArray(int size) {
            return new ImageMeta[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
