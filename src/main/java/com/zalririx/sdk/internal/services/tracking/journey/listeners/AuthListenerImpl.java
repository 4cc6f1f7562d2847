/*
 * Reacts to authentication changes for journey tracking: on sign-in it records AUTHORIZED in the
 * shared JourneyContext, starts a compatibility check and resumes the tracker; on sign-out it
 * records UNAUTHORIZED, clears the tracker's data and returns the journey state manager to idle.
 * The tracker is taken from the context once, at construction, and reused for both callbacks.
 */
package com.zalririx.sdk.internal.services.tracking.journey.listeners;

import android.util.Log;

import androidx.annotation.NonNull;

import com.zalririx.sdk.api.Session;
import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken;
import com.zalririx.sdk.api.services.authentication.AuthState;
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext;
import com.zalririx.sdk.authentication.AuthListener2;
import com.zalririx.sdk.compatibility.CompatibilityChecker;
import com.zalririx.sdk.internal.services.tracking.TrackerController;
import com.zalririx.sdk.internal.services.tracking.journey.JourneyContext;
import com.zalririx.sdk.internal.services.tracking.journey.state.JourneyStateManager;

public final class AuthListenerImpl implements AuthListener2 {

    private final CompatibilityChecker compatibilityChecker;
    private TrackerController tracker;
    private JourneyContext journeyContext;
    private JourneyStateManager journeyStateManager;

    public AuthListenerImpl(@NonNull JourneyContext journeyContext,
                            @NonNull JourneyStateManager journeyStateManager,
                            @NonNull CompatibilityChecker compatibilityChecker) {
        this.journeyContext = journeyContext;
        this.journeyStateManager = journeyStateManager;
        this.compatibilityChecker = compatibilityChecker;
        this.tracker = journeyContext.getTracker();
    }

    @Override
    public void onAuthenticated(@NonNull Session session) {
        // Only the token's hashCode is logged, never the token text; 0 stands for a missing token
        // or a null token value.
        StringBuilder sb = new StringBuilder();
        sb.append("onAuthenticated() with token hash=");
        ZalririxAuthorizationToken authorizationToken = session.getUser().getAuthorizationToken();
        String tokenValue = null;
        if (authorizationToken != null) {
            tokenValue = authorizationToken.value();
        }
        sb.append(tokenValue != null ? tokenValue.hashCode() : 0);
        Log.d("AuthListenerImpl", sb.toString());
        // The auth state is stored before the check and the resume, so anything reading the
        // context during those calls already sees AUTHORIZED.
        this.journeyContext.setAuthState(AuthState.AUTHORIZED);
        this.compatibilityChecker.checkCompatibility();
        this.tracker.resume();
    }

    @Override
    public void onUnauthenticated(@NonNull UnauthorizedContext unauthorizedContext) {
        Log.d("AuthListenerImpl", "onUnauthenticated()");
        this.journeyContext.setAuthState(AuthState.UNAUTHORIZED);
        this.tracker.setTrackerData(null);
        this.journeyStateManager.resetToIdle();
    }
}
