/*
 * An immutable value holder for a payment provider's settings: its type, merchant id, currency and
 * two lists of payment method types. type, merchantId, currency and paymentMethodTypes are
 * required; checkinPaymentMethodTypes may be null. equals accepts any DatatransPaymentProvider
 * through its accessors. hashCode folds in the same five values in the same order.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.payment.PaymentMethodType;
import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class BaseDatatransPaymentProvider extends DatatransPaymentProvider {

    private final PaymentProviderType type;
    private final String merchantId;
    private final String currency;
    private final List<PaymentMethodType> paymentMethodTypes;
    private final List<PaymentMethodType> checkinPaymentMethodTypes;

    BaseDatatransPaymentProvider(
            PaymentProviderType type,
            String merchantId,
            String currency,
            List<PaymentMethodType> paymentMethodTypes,
            List<PaymentMethodType> checkinPaymentMethodTypes) {
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        if (merchantId == null) {
            throw new NullPointerException("Null merchantId");
        }
        this.merchantId = merchantId;
        if (currency == null) {
            throw new NullPointerException("Null currency");
        }
        this.currency = currency;
        // Only null is refused here, so an empty paymentMethodTypes list passes. Both lists are
        // kept by reference and are not copied.
        if (paymentMethodTypes == null) {
            throw new NullPointerException("Null paymentMethodTypes");
        }
        this.paymentMethodTypes = paymentMethodTypes;
        // A null check-in list and an empty one are different values: equals lets null match only
        // null, and hashCode gives 0 for null but 1 for an empty list.
        this.checkinPaymentMethodTypes = checkinPaymentMethodTypes;
    }

    @Override
    @SerializedName("checkinPaymentMethodTypes")
    public List<PaymentMethodType> checkinPaymentMethodTypes() {
        return checkinPaymentMethodTypes;
    }

    @Override
    @SerializedName("currency")
    public String currency() {
        return currency;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof DatatransPaymentProvider) {
            DatatransPaymentProvider that = (DatatransPaymentProvider) o;
            // List equality depends on order, so payment method types [A, B] and [B, A] make two
            // providers unequal.
            return this.type.equals(that.type())
                    && this.merchantId.equals(that.merchantId())
                    && this.currency.equals(that.currency())
                    && this.paymentMethodTypes.equals(that.paymentMethodTypes())
                    && (this.checkinPaymentMethodTypes == null ? that.checkinPaymentMethodTypes() == null : this.checkinPaymentMethodTypes.equals(that.checkinPaymentMethodTypes()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same 1000003 multiply-then-XOR fold as equals uses for its field order: type,
        // merchantId, currency, the required list, then the nullable list as 0 when absent.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.type.hashCode();
        h$ *= 1000003;
        h$ ^= this.merchantId.hashCode();
        h$ *= 1000003;
        h$ ^= this.currency.hashCode();
        h$ *= 1000003;
        h$ ^= this.paymentMethodTypes.hashCode();
        h$ *= 1000003;
        h$ ^= (this.checkinPaymentMethodTypes == null) ? 0 : this.checkinPaymentMethodTypes.hashCode();
        return h$;
    }

    @Override
    @SerializedName("merchantId")
    public String merchantId() {
        return merchantId;
    }

    @Override
    @SerializedName("paymentMethodTypes")
    public List<PaymentMethodType> paymentMethodTypes() {
        return paymentMethodTypes;
    }

    @Override
    public String toString() {
        return "DatatransPaymentProvider{"
                + "type=" + type + ", "
                + "merchantId=" + merchantId + ", "
                + "currency=" + currency + ", "
                + "paymentMethodTypes=" + paymentMethodTypes + ", "
                + "checkinPaymentMethodTypes=" + checkinPaymentMethodTypes
                + "}";
    }

    @Override
    @SerializedName("type")
    public PaymentProviderType type() {
        return type;
    }

}
