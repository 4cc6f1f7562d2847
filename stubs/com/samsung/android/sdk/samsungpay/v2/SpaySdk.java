// Stand-in for the Samsung Pay SDK (not available here; Samsung Pay is unavailable): the service types.
package com.samsung.android.sdk.samsungpay.v2;

public class SpaySdk {
    public enum ServiceType {
        INAPP_PAYMENT
    }
}
