package com.zalririx.sdk.api.domains;

import android.os.Parcelable;

/**
 * The payment provider of a community; type() tells the subclass.
 */
public abstract class PaymentProvider implements Parcelable {

    public abstract PaymentProviderType type();
}
