/*
 * Immutable, parcelable wrapper that keeps an image identifier string as its own type, made
 * through create.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ImageId implements Parcelable {

    public abstract String value();

    public static ImageId create(String value) {
        return new AutoValue_ImageId(value);
    }
}
