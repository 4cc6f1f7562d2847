/*
 * Turns compatibility results into journey-state requests. A result with no not-ready reason
 * strips UNKNOWN_CLIENT and OLD_CLIENT from state value 2, whose reasons are read through
 * NotReadyReasonProvider, and requests ready once none remain; a result with a reason swaps it
 * into state value 2 or moves state values 1 and 3 to not-ready. All other state values are left
 * unchanged.
 */
package com.zalririx.sdk.internal.services.tracking.journey.listeners;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.compatibility.CompatibilityChecker;
import com.zalririx.sdk.internal.adapters.json.CompatibilityRest;
import com.zalririx.sdk.internal.services.tracking.journey.JourneyContext;
import com.zalririx.sdk.internal.services.tracking.journey.state.JourneyState;
import com.zalririx.sdk.internal.services.tracking.journey.state.JourneyStateManager;
import com.zalririx.sdk.internal.services.tracking.journey.state.NotReadyReasonProvider;

import java.util.EnumSet;

public class CompatibilityListenerImpl implements CompatibilityChecker.CompatibilityListener {

    JourneyContext journeyContext;
    JourneyStateManager journeyStateManager;

    public CompatibilityListenerImpl(JourneyContext journeyContext, JourneyStateManager journeyStateManager) {
        this.journeyContext = journeyContext;
        this.journeyStateManager = journeyStateManager;
    }

    @Override
    public void onCompatibility(CompatibilityRest compatibility) {
        JourneyState state = journeyStateManager.getCurrentState();
        // A null reason means the result raises no objection; any other value is the single reason
        // to report.
        JourneyTracking.NotReadyReason reason = compatibility.toNotReadyReason();
        if (reason == null) {
            updateNotReadyReasons(state, EnumSet.of(
                    JourneyTracking.NotReadyReason.UNKNOWN_CLIENT,
                    JourneyTracking.NotReadyReason.OLD_CLIENT));
        } else {
            switch (state.getValue()) {
                case 2:
                    // this state carries its not-ready reasons
                    EnumSet<JourneyTracking.NotReadyReason> reasons = ((NotReadyReasonProvider) state).getNotReadyReasons();
                    // Example: reasons {CONNECTIVITY, UNKNOWN_CLIENT} with reason OLD_CLIENT
                    // become {CONNECTIVITY, OLD_CLIENT}, so the new set is requested and
                    // upgradeIfOld runs. Unlike updateNotReadyReasons, this branch does not copy
                    // the set first.
                    reasons.removeAll(EnumSet.of(
                            JourneyTracking.NotReadyReason.UNKNOWN_CLIENT,
                            JourneyTracking.NotReadyReason.OLD_CLIENT));
                    // add returns false only when the reason was already present and was not one
                    // of the two just removed; then nothing is requested and no upgrade starts.
                    if (reasons.add(reason)) {
                        journeyStateManager.requestNotReady(reasons);
                        journeyContext.getCompatibilityChecker().upgradeIfOld();
                    }
                    return;
                case 1:
                case 3:
                    journeyStateManager.requestNotReadyWithReasons(reason);
                    break;
                default:
                    // ignoring the rest
                    break;
            }
        }
    }

    /**
     * Acts only on state value 2 and only if one of removeReasons was present; the reason re-added
     * comes from the checker's current compatibility, not from the result passed to
     * onCompatibility. Example: {UNKNOWN_CLIENT} with the checker reporting none becomes empty and
     * requests ready; {UNKNOWN_CLIENT, CONNECTIVITY} requests not-ready with {CONNECTIVITY}.
     */
    private void updateNotReadyReasons(JourneyState state, EnumSet<JourneyTracking.NotReadyReason> removeReasons) {
        if (state.getValue() == 2) {
            EnumSet<JourneyTracking.NotReadyReason> reasons = copyNotReadyReasons(state);
            if (reasons.removeAll(removeReasons)) {
                JourneyTracking.NotReadyReason reason = journeyContext.getCompatibilityChecker().getCompatibility().toNotReadyReason();
                if (reason != null) {
                    reasons.add(reason);
                }
                if (reasons.isEmpty()) {
                    journeyStateManager.requestReady();
                } else {
                    journeyStateManager.requestNotReady(
                            reasons);
                }
            }
        }
    }

    /**
     * Copies into a fresh EnumSet so the removals in updateNotReadyReasons are made on the copy;
     * the cast requires the state to implement NotReadyReasonProvider.
     */
    private EnumSet<JourneyTracking.NotReadyReason> copyNotReadyReasons(JourneyState state) {
        EnumSet<JourneyTracking.NotReadyReason> reasons = EnumSet.noneOf(JourneyTracking.NotReadyReason.class);
        reasons.addAll(((NotReadyReasonProvider) state).getNotReadyReasons());
        return reasons;
    }
}
