/*
 * Payment provider kinds; Gson reads the JSON string "datatrans" as DATATRANS.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.annotations.SerializedName;

public enum PaymentProviderType {
    @SerializedName("datatrans") DATATRANS,
    UNKNOWN
}
