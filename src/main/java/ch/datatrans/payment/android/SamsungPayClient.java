package ch.datatrans.payment.android;

import android.content.Context;
import android.os.Bundle;

import ch.datatrans.payment.PaymentConfig;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;

/**
 * Helper class to start payments with Samsung Pay.
 */
public class SamsungPayClient {
    private final Context context;
    private final boolean testMode;
    private PaymentConfig transport;
    
    /**
     * Constructs a client with a given context and test mode flag.
     */
    public SamsungPayClient(Context ctx, PaymentConfig config, boolean inTestMode) {
        context = ctx;
        transport = config;
        testMode = inTestMode;
    }
    
    private PartnerInfo buildPartnerInfo() {
        Bundle bundle = new Bundle();
        bundle.putString(
            bundleKey,
            com.samsung.android.sdk.samsungpay.v2.SpaySdk.ServiceType.INAPP_PAYMENT.toString());
        transport.setTestMode(testMode);
        throw null;
    }
    
    /**
     * Starts a Samsung Pay request.
     */
    public void requestPayment(PaymentCallback cb) {
        buildPartnerInfo();
        throw null;
    }

    private static final String bundleKey = "";
}
