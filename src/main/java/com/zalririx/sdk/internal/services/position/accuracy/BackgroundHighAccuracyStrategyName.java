/*
 * Names the background high-accuracy strategies; getDefault returns DISABLED for one device brand
 * reported by Build.BRAND and REPEATING for all others.
 */
package com.zalririx.sdk.internal.services.position.accuracy;

import android.os.Build;

public enum BackgroundHighAccuracyStrategyName {
    LIMITED,
    DISABLED,
    REPEATING;

    public static BackgroundHighAccuracyStrategyName getDefault() {
        if (Build.BRAND != null && Build.BRAND.equals("HUAWEI")) {
            return DISABLED;
        }
        return REPEATING;
    }
}
