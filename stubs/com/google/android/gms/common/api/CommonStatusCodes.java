// Stand-in for Google Play services (not available on these machines): status codes of failed calls.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int RESOLUTION_REQUIRED = 6;

    public static String getStatusCodeString(int statusCode) {
        return statusCode == RESOLUTION_REQUIRED ? "RESOLUTION_REQUIRED" : "unknown status code: " + statusCode;
    }
}
