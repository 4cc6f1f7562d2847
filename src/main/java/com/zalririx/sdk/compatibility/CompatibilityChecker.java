/*
 * Declares how the client's compatibility status is read, checked, promoted from old and reported
 * to a registered listener.
 */
package com.zalririx.sdk.compatibility;

import com.zalririx.sdk.internal.adapters.json.CompatibilityRest;

public interface CompatibilityChecker {
    CompatibilityRest getCompatibility();

    void checkCompatibility();

    void upgradeIfOld();

    void setListener(CompatibilityListener listener);

    interface CompatibilityListener {
        void onCompatibility(CompatibilityRest compatibility);
    }
}
