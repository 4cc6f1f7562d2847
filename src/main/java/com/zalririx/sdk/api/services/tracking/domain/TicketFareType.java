/*
 * Fare types, each read from and written to JSON as the lower-case string in its SerializedName.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.annotations.SerializedName;

public enum TicketFareType {
    @SerializedName("full")
    FULL,

    @SerializedName("half")
    HALF,

    @SerializedName("child")
    CHILD
}
