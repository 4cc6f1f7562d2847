/*
 * Callback that receives each sensor reading after it has been converted to a MotionData.
 */
package com.zalririx.sdk.activity.monitor;

public interface MotionDataListener {
    void onMotionData(MotionData motionData);
}
