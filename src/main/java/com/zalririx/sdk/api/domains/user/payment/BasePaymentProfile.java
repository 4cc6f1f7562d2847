/*
 * A value type pairing a PaymentProfileId with a BillingAccount, compared and hashed on both.
 */
package com.zalririx.sdk.api.domains.user.payment;

import java.util.Objects;

/**
 * Holds the properties of PaymentProfile and compares its values by them.
 */
abstract class BasePaymentProfile extends PaymentProfile {

    private final PaymentProfileId id;
    private final BillingAccount billingAccount;

    BasePaymentProfile(PaymentProfileId id, BillingAccount billingAccount) {
        this.id = id;
        this.billingAccount = billingAccount;
    }

    @Override
    public PaymentProfileId id() {
        return id;
    }

    @Override
    public BillingAccount billingAccount() {
        return billingAccount;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any PaymentProfile, whatever its class, equals this one when id() and billingAccount()
        // both match by Objects.equals. A null argument is rejected here by instanceof.
        if (!(o instanceof PaymentProfile)) {
            return false;
        }
        PaymentProfile that = (PaymentProfile) o;
        return Objects.equals(id, that.id())
                && Objects.equals(billingAccount, that.billingAccount());
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares, so equal profiles hash alike.
        return Objects.hash(id, billingAccount);
    }
}
