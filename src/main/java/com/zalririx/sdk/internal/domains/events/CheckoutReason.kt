/*
 * Lists the reasons a checkout can happen. Gson writes each constant under its camel-case name,
 * such as userAction.
 */
package com.zalririx.sdk.internal.domains.events

import com.google.gson.annotations.SerializedName

enum class CheckoutReason {
    @SerializedName("backendAutoClose") BACKEND_AUTO_CLOSE,
    @SerializedName("beOut") BE_OUT,
    @SerializedName("trackingIdle") TRACKING_IDLE,
    @SerializedName("userAction") USER_ACTION
}
