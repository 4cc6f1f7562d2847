package com.zalririx.sdk.internal.domains;

import com.google.gson.annotations.SerializedName;

/**
 * One access point seen in a wifi scan, as sent in a WIFI_SCAN event.
 */
public class WifiScan {

    @SerializedName("bssid")
    private final String bssid;

    @SerializedName("ssid")
    private final String ssid;

    @SerializedName("level")
    private final int level;

    public WifiScan(String bssid, String ssid, int level) {
        this.bssid = bssid;
        this.ssid = ssid;
        this.level = level;
    }
}
