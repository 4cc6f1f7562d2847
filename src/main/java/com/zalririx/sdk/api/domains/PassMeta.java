package com.zalririx.sdk.api.domains;

import android.os.Parcelable;

/**
 * What a community says about a kind of pass it accepts; type() tells the subclass.
 */
public abstract class PassMeta implements Parcelable {

    public abstract PassType type();
}
