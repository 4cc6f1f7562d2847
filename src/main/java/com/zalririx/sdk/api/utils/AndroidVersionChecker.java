package com.zalririx.sdk.api.utils;

import android.os.Build;

import androidx.core.os.BuildCompat;

/** Utility for checking Android version number. */
public class AndroidVersionChecker {
    /** @return true: API Level above 28 (Android P) */
    private static boolean isSdkAboveP() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    /** Version check provided by the androidx core library. */
    private static boolean isCoreAndroidQ() {
        return BuildCompat.isAtLeastQ();
    }

    /**
     * True if either check passes. SDK_INT above P means API level 29 or higher.
     */
    public static boolean deviceRunsAtLeastAndroidQ() {
        return isCoreAndroidQ() || isSdkAboveP();
    }
}
