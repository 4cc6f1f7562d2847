package com.zalririx.sdk.api.domains;

import android.os.Parcelable;

import com.zalririx.sdk.api.domains.user.ClassLevel;

/**
 * The short form of a pass that tickets and journeys refer to; type() tells the subclass.
 */
public abstract class PassInfo implements Parcelable {

    public abstract String id();

    public abstract PassType type();

    public abstract ClassLevel classLevel();

    public abstract String tariffId();
}
