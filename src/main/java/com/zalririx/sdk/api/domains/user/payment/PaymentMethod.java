package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.annotations.SerializedName;

/**
 * A payment method.
 * <p>
 * Each payment method is domain specific. These concrete implementations can be found as subclasses
 * of this parent class, corresponding to the given {@link #type() type} of the payment method.
 * </p>
 */
public abstract class PaymentMethod implements Parcelable {

    /**
     * Every create factory passes null for id, displayName and createdAt, so these three may be
     * null.
     */
    @SerializedName("id")
    public abstract PaymentMethodId id();

    @SerializedName("displayName")
    public abstract String displayName();

    @SerializedName("createdAt")
    public abstract Instant createdAt();

    @SerializedName("alias")
    public abstract String alias();

    /**
     * Each factory fixes this to its own constant, and UnimplementedPaymentMethod always returns
     * UNKNOWN.
     */
    @SerializedName("type")
    public abstract PaymentMethodType type();
}
