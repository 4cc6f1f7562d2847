package com.zalririx.sdk.internal.services.tracking.journey.state;

import java.util.LinkedHashSet;
import java.util.Set;

public class StateListenerRegistry {

    public interface StateListener {
        /**
         * Called with the snapshot of the new journey state after each transition.
         *
         * @param next the next {@link JourneyState2} snapshot.
         */
        void onStateChanged(JourneyState2 next);
    }

    /**
     * Keeps registration order, and adding the same listener twice keeps one entry. getListeners
     * returns this set itself, so callers add and remove through it.
     */
    private final Set<StateListener> listeners = new LinkedHashSet<>();

    public final Set<StateListener> getListeners() {
        return listeners;
    }
}
