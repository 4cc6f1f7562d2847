/*
 * Journey state with value 13 that holds the reasons for checking out. It reports them to the
 * listener through onCheckingOut and, through CheckingOutReasonsProvider, to the transition log.
 * Entering it stops ready and idle monitoring.
 */
package com.zalririx.sdk.internal.services.tracking.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.internal.services.tracking.journey.JourneyContext;

import java.util.EnumSet;

class CheckingOutState extends JourneyState implements CheckingOutReasonsProvider {
    /**
     * The set passed to the constructor, stored and returned as is, so later changes to that set
     * show through getReasons and the listener call.
     */
    EnumSet<JourneyTracking.CheckingOutReason> reasons;

    CheckingOutState(EnumSet<JourneyTracking.CheckingOutReason> checkingOutReasons) {
        this.reasons = checkingOutReasons;
    }

    @Override
    public EnumSet<JourneyTracking.CheckingOutReason> getReasons() {
        return reasons;
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        stateHandler.stopReadyMonitoring();
        stateHandler.stopIdleMonitoring();
    }

    @Override
    public void notifyListener(JourneyContext ctx) {
        JourneyTracking.Listener listener = ctx.getListener();
        if (listener != null)
            listener.onCheckingOut(reasons);
    }

    @Override
    public String getName() {
        return "CHECKING_OUT";
    }

    @Override
    public int getValue() {
        return 13;
    }

}
