/*
 * Base class for permission checkers. It holds a Context and answers whether a named Android
 * permission is currently granted to the app.
 */
package com.zalririx.sdk.api.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Utility for checking user Android permissions.
 */
public abstract class PermissionChecker {
    private final Context context;

    public PermissionChecker(final Context context) {
        this.context = context;
    }

    public boolean permissionGranted(final String permission) {
        // Only a result equal to PackageManager.PERMISSION_GRANTED returns true. Any other result
        // from ContextCompat.checkSelfPermission returns false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
