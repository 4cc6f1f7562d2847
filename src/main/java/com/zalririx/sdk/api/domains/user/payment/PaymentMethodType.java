package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.annotations.SerializedName;

/**
 * The payment method type.
 */
public enum PaymentMethodType {

    /**
     * The SerializedName value is the JSON form. Renaming a constant keeps the JSON, but editing
     * the annotation changes it.
     */
    @SerializedName("visa")
    VISA,

    @SerializedName("masterCard")
    MASTER_CARD,

    @SerializedName("easyPay")
    EASY_PAY,

    @SerializedName("postFinance")
    POST_FINANCE,

    @SerializedName("amex")
    AMEX,

    @SerializedName("byjuno")
    BYJUNO,

    @SerializedName("payPal")
    PAYPAL,

    @SerializedName("twint")
    TWINT,

    @SerializedName("reka")
    REKA,

    @SerializedName("sepaLastschrift")
    SEPA_LASTSCHRIFT,

    /**
     * A payment method type that the SDK doesn't know.
     */
    UNKNOWN
}
