/*
 * Starts and stops position updates with the app lifecycle: activation re-checks stations and then
 * starts updates, while passivation stops them only when the journey is in state value 2, 3, 17 or
 * 19, so updates keep running in every other state. Other lifecycle values do nothing.
 */
package com.zalririx.sdk.internal.services.tracking.journey.listeners;

import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.internal.domains.events.LifeCycleEvent;
import com.zalririx.sdk.internal.services.device.LifeCycleListener;
import com.zalririx.sdk.internal.services.tracking.journey.state.JourneyStateManager;

public class LifeCycleListenerImpl extends LifeCycleListener {

    private final PositionProviderController positionMonitor;
    private final JourneyStateManager journeyStateManager;

    public LifeCycleListenerImpl(PositionProviderController positionMonitor,
                                 JourneyStateManager journeyStateManager) {
        this.positionMonitor = positionMonitor;
        this.journeyStateManager = journeyStateManager;
    }

    @Override
    public void apply(LifeCycleEvent event) {
        switch (event.getLifeCycleState()) {
            case ACTIVATED:
                journeyStateManager.checkStations();
                positionMonitor.startUpdates();
                break;
            case PASSIVATED:
                stopPositionIfIdle();
                break;
        }
    }

    /**
     * All four cases fall through to the single stop call; any other state value leaves position
     * updates running.
     */
    private void stopPositionIfIdle() {
        switch (journeyStateManager.getCurrentState().getValue()) {
            case 2:
            case 3:
            case 17:
            case 19:
                positionMonitor.stop();
        }
    }
}
