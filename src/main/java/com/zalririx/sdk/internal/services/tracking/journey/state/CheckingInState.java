/*
 * Journey state with value 5, entered once the tracker has been asked to check in. Entering it
 * stops the router's ready and idle monitoring, and its listener callback is onCheckingIn.
 */
package com.zalririx.sdk.internal.services.tracking.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.internal.services.tracking.journey.JourneyContext;
import com.zalririx.sdk.internal.services.tracking.model.CheckInParamsWithPositions;

class CheckingInState extends JourneyState implements StateCapability {
    public CheckingInState() {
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
            listener.onCheckingIn();
    }

    /**
     * Returns itself and keeps nothing from the parameters; StateFactory calls it right after
     * construction.
     */
    public StateCapability checkIn(final CheckInParamsWithPositions checkInPosition) {
        return this;
    }

    @Override
    public String getName() {
        return "CHECKING_IN";
    }

    @Override
    public int getValue() {
        return 5;
    }

}
