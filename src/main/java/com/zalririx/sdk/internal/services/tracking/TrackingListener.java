/*
 * Callback interface through which CloseStrategyPositionListener forwards accepted positions,
 * sends data events and requests a close.
 */
package com.zalririx.sdk.internal.services.tracking;

import com.zalririx.sdk.internal.domains.DataEvent;
import com.zalririx.sdk.internal.domains.events.PositionEvent;

public interface TrackingListener {

    void onPositionEvent(PositionEvent positionEvent);

    void onDataEvent(DataEvent dataEvent);

    void requestClose();
}
