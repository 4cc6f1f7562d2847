package com.zalririx.sdk.core;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalririx.sdk.api.ZalririxSdk;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import com.zalririx.sdk.internal.services.tracking.SharedPreferencesProvider;

/**
 * A factory that creates the {@code ZalririxSdk}. It is a singleton holding the single {@link ZalririxSdk}
 * instance of the application.
 */
final public class ZalririxSdkFactory {

    private static final String TAG = "ZalririxSdkFactory";
    /**
     * Set only by createSdk and never cleared, so it holds at most one instance for the life of
     * the process.
     */
    private static ZalririxSdk sdk = null;

    public static final ZalririxSdkFactory instance = new ZalririxSdkFactory();

    private ZalririxSdkFactory() {
    }

    public static ZalririxSdkFactory getInstance() {
        return instance;
    }

    /**
     * Rebuilds the SDK with the parameters saved by the app's first start, for a restart without
     * the app (tracking service, restart receiver).
     */
    public static ZalririxSdkImpl createSdk(@NonNull Context context) {
        return instance.createSdk(context, null, null);
    }

    /**
     * Returns null until createSdk has completed.
     */
    public ZalririxSdk getSdk() {
        return ZalririxSdkFactory.sdk;
    }


    public ZalririxSdkImpl createSdk(@NonNull Context context, ZalririxSdkParameters injectedSdkParameters) {
        return createSdk(context, injectedSdkParameters, null);
    }

    /**
     * @param context application's {@link Context}.
     * @throws RuntimeException if the SDK is already instantiated, a single call to createSdk is expected.
     */
    public synchronized ZalririxSdkImpl createSdk(@NonNull Context context, ZalririxSdkParameters injectedSdkParameters,
                                                  SharedPreferencesProvider sharedPreferencesProvider) {
        Log.d(TAG, "Will init SDK from threadId=" + Thread.currentThread().getId());
        // A second call always throws, even from another thread, because the method is
        // synchronized. The first instance stays registered.
        if (ZalririxSdkFactory.sdk != null) {
            throw new RuntimeException("An instance of the SDK is already available with: " +
                    (ZalririxSdkFactory.sdk == null ? "null" : (ZalririxSdkFactory.sdk.toDebugString())));
        }
        ZalririxSdkImpl newSdk = new ZalririxSdkImpl(context, injectedSdkParameters, sharedPreferencesProvider);
        // Stored before the debug log so the instance is registered even if building the log text
        // fails.
        ZalririxSdkFactory.sdk = newSdk;
        Log.d(TAG, "SDK initialised from threadId=" + Thread.currentThread().getId() + " with "
                + newSdk.toDebugString());
        return newSdk;
    }
}
