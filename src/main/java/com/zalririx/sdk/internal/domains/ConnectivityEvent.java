/*
 * Tracking event of type CONNECTIVITY recording the network state at one moment: connection kind,
 * flight mode, radio access technology and the mobile country and network codes. The two nested
 * enums supply the JSON strings for connection and radio values. equals and hashCode use only the
 * five fields declared here and never call the superclass versions, so the source and time passed
 * to the constructor play no part; two events at different times with the same network state are
 * equal.
 */
package com.zalririx.sdk.internal.domains;

import com.zalririx.sdk.clock.ServerTime;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;
import com.google.gson.annotations.SerializedName;

public class ConnectivityEvent extends TrackingEvent {
    private static final TrackingEventType eventType = TrackingEventType.CONNECTIVITY;

    public final Connection connection;

    public final boolean flightMode;
    public final RadioAccessTechnology radioAccessTechnology;
    public final String mobileCountryCode;
    public final String mobileNetworkCode;

    public ConnectivityEvent(
            TrackingEventSource trackingEventSource,
            ServerTime now,
            Connection connection,
            boolean flightMode,
            RadioAccessTechnology radioAccessTechnology,
            String mobileCountryCode,
            String mobileNetworkCode
    ) {
        super(eventType, trackingEventSource, now);
        this.connection = connection;
        this.flightMode = flightMode;
        this.radioAccessTechnology = radioAccessTechnology;
        this.mobileCountryCode = mobileCountryCode;
        this.mobileNetworkCode = mobileNetworkCode;
    }


    /**
     * Gson reads and writes these by their SerializedName strings, so rat_4g appears as 4G.
     */
    public enum RadioAccessTechnology {
        @SerializedName("5G")
        rat_5g,
        @SerializedName("4G")
        rat_4g,
        @SerializedName("3G")
        rat_3g,
        @SerializedName("2G")
        rat_2g,
        @SerializedName("none")
        none,
        @SerializedName("unknown")
        unknown
    }

    public enum Connection {
        @SerializedName("none")
        none,
        @SerializedName("cellular")
        cellular,
        @SerializedName("wifi")
        wifi,
        @SerializedName("other")
        other;

        /**
         * True for cellular, wifi and other; false only for none.
         */
        public boolean hasConnection() {
            return ! this.equals(none);
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means an instance of a subclass is never equal to a plain
        // ConnectivityEvent.
        if (o == null || getClass() != o.getClass()) return false;

        ConnectivityEvent that = (ConnectivityEvent) o;

        if (flightMode != that.flightMode) return false;
        // Enum fields compare by reference, which also handles null on either side.
        if (connection != that.connection) return false;
        if (radioAccessTechnology != that.radioAccessTechnology) return false;
        if (mobileCountryCode != null ? !mobileCountryCode.equals(that.mobileCountryCode) : that.mobileCountryCode != null)
            return false;
        return mobileNetworkCode != null ? mobileNetworkCode.equals(that.mobileNetworkCode) : that.mobileNetworkCode == null;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier scheme over the same five fields as equals, with nulls counting
        // as 0 and flightMode as 1 or 0. Example: only flightMode true and everything else null
        // gives 1, then 31, 961 and 29791.
        int result = connection != null ? connection.hashCode() : 0;
        result = 31 * result + (flightMode ? 1 : 0);
        result = 31 * result + (radioAccessTechnology != null ? radioAccessTechnology.hashCode() : 0);
        result = 31 * result + (mobileCountryCode != null ? mobileCountryCode.hashCode() : 0);
        result = 31 * result + (mobileNetworkCode != null ? mobileNetworkCode.hashCode() : 0);
        return result;
    }

}
