/*
 * Common base for every ticket data kind; it exposes the kind through type(), whose enum constants
 * map to the JSON strings given by SerializedName.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public abstract class TicketData implements Parcelable {
    @SerializedName("type")
    public abstract Type type();

    public enum Type {
        @SerializedName("nova")
        NOVA,

        @SerializedName("uic918_3")
        UIC918_3,

        @SerializedName("stringCode")
        STRING_CODE,

        @SerializedName("novaDv")
        NOVA_DV,

        @SerializedName("image")
        IMAGE,

        /**
         * UNKNOWN has no SerializedName, so Gson maps it by its constant name, the JSON string
         * UNKNOWN.
         */
        UNKNOWN
    }
}
