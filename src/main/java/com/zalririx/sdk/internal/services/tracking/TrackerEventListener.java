/*
 * Single-method callback that receives an Action whenever it is notified.
 */
package com.zalririx.sdk.internal.services.tracking;

import com.zalririx.sdk.auth.Action;

public interface TrackerEventListener {
    void onEvent(Action action);
}
