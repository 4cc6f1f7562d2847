package com.zalririx.sdk.api.utils;

import android.Manifest;
import android.content.Context;

/**
 * Utility for checking the user permission of android.permission.ACTIVITY_RECOGNITION (Android Q)
 * or fallback to com.google.android.gms.permission.ACTIVITY_RECOGNITION (Android <Q).
 */
public class ActivityPermissionChecker extends PermissionChecker {

    public static final String ACTIVITY_RECOGNITION_GMS = "com.google.android.gms.permission.ACTIVITY_RECOGNITION";

    public ActivityPermissionChecker(final Context context) {
        super(context);
    }

    /**
     * On Android Q and later, checks the platform permission. Earlier versions check the GMS
     * permission string instead.
     */
    public boolean hasActivityPermission() {
        if (AndroidVersionChecker.deviceRunsAtLeastAndroidQ()) {
            return permissionGranted(Manifest.permission.ACTIVITY_RECOGNITION);
        }
        return permissionGranted(ACTIVITY_RECOGNITION_GMS);
    }
}
