/*
 * Tracks whether a token is present and tells registered listeners when that changes. The state is
 * derived on demand: AUTHORIZED when the subclass's getAuthorizationToken returns non-null,
 * otherwise UNAUTHORIZED. Two listener queues share one map of the last state sent to each
 * listener, so a listener hears a state once until it flips or a notification is forced. Token
 * events call refreshAuthState, which walks the state listeners and then the auth listeners; all
 * notification runs under one lock, so callbacks execute while it is held.
 */
package com.zalririx.sdk.auth;

import com.zalririx.sdk.api.AuthListener;
import com.zalririx.sdk.api.Session;
import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken;
import com.zalririx.sdk.api.services.authentication.AuthState;
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext;
import com.zalririx.sdk.authentication.AuthListener2;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.jvm.internal.Intrinsics;

public abstract class AuthStateNotifier implements TokenListener {

    private final ConcurrentLinkedQueue<AuthListener> authListeners;
    private final ConcurrentLinkedQueue<AuthListener2> stateListeners;
    /**
     * Last state delivered per listener; a plain HashMap, so every access happens inside
     * synchronized(lock).
     */
    private final HashMap<AuthListener, AuthState> authStates;
    private final Object lock;
    private final UnauthorizedContext unauthorizedContext;

    public AuthStateNotifier(UnauthorizedContext unauthorizedContext) {
        Intrinsics.checkNotNullParameter(unauthorizedContext, "unauthorizedContext");
        this.unauthorizedContext = unauthorizedContext;
        authListeners = new ConcurrentLinkedQueue<>();
        stateListeners = new ConcurrentLinkedQueue<>();
        authStates = new HashMap<>();
        lock = new Object();
    }

    /**
     * Example: a listener last told AUTHORIZED hears nothing when a new non-null token arrives,
     * but gets onUnauthenticated once the token turns null. A listener with no entry yet gets a
     * callback for either state, since a missing entry equals neither value.
     */
    private final void notifyListener(AuthState authState, AuthListener authListener, boolean forceNotification) {
        if (authState == AuthState.AUTHORIZED) {
            if (forceNotification || authStates.get(authListener) != AuthState.AUTHORIZED) {
                authListener.onAuthenticated(getSession());
                authStates.put(authListener, authState);
            }
        } else if (forceNotification || authStates.get(authListener) != AuthState.UNAUTHORIZED) {
            authListener.onUnauthenticated(unauthorizedContext);
            authStates.put(authListener, authState);
        }
    }

    /**
     * Never forced, so state listeners only hear real changes.
     */
    private final void notifyAllListeners() {
        synchronized (lock) {
            AuthState authState = getAuthState();
            for (AuthListener2 authListener : stateListeners) {
                Intrinsics.checkNotNullExpressionValue(authListener, "authListener");
                notifyListener(authState, authListener, false);
            }
        }
    }

    public abstract Session getSession();

    public abstract ZalririxAuthorizationToken getAuthorizationToken();

    public final AuthState getAuthState() {
        return getAuthorizationToken() != null ? AuthState.AUTHORIZED : AuthState.UNAUTHORIZED;
    }

    public final void refreshAuthState() {
        notifyAllListeners();
        // Auth listeners are notified without forcing, so repeated refreshes with no state change
        // send nothing.
        notifyAuthState$default(this, false, 1, null);
    }

    /**
     * Only the auth listener queue and its recorded state are cleared; state listeners are not
     * touched here.
     */
    public final void removeListener(AuthListener authListener) {
        Intrinsics.checkNotNullParameter(authListener, "authListener");
        synchronized (lock) {
            authListeners.remove(authListener);
            authStates.remove(authListener);
        }
    }

    @Override
    public void onTokenChanged(ZalririxAuthorizationToken authorizationToken) {
        Intrinsics.checkNotNullParameter(authorizationToken, "token");
        refreshAuthState();
    }

    /**
     * The state sent reflects whatever getAuthorizationToken returns at this moment, so it depends
     * on the subclass having dropped the token.
     */
    @Override
    public void onTokenExpired() {
        refreshAuthState();
    }

    /**
     * A new listener is told the current state at once, inside the lock, so it cannot miss a
     * change between registration and its first callback.
     */
    public final void addListener(AuthListener authListener) {
        Intrinsics.checkNotNullParameter(authListener, "authListener");
        synchronized (lock) {
            authListeners.add(authListener);
            notifyListener(getAuthState(), authListener, false);
        }
    }

    public final void addStateListener(AuthListener2 authListener) {
        Intrinsics.checkNotNullParameter(authListener, "authListener");
        synchronized (lock) {
            stateListeners.add(authListener);
            notifyListener(getAuthState(), authListener, false);
        }
    }

    /**
     * Bit 0 of i set means the flag was omitted and becomes false; a non-null obj is rejected with
     * UnsupportedOperationException.
     */
    public static void notifyAuthState$default(AuthStateNotifier authStateNotifier, boolean z, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: notifyAuthStateExternal");
        }
        if ((i & 1) != 0) {
            z = false;
        }
        authStateNotifier.notifyAuthState(z);
    }

    /**
     * With forceNotification true every auth listener gets the current state again, even if it
     * already had it.
     */
    public final void notifyAuthState(boolean forceNotification) {
        synchronized (lock) {
            AuthState authState = getAuthState();
            for (AuthListener authListener : authListeners) {
                Intrinsics.checkNotNullExpressionValue(authListener, "authListener");
                notifyListener(authState, authListener, forceNotification);
            }
        }
    }
}
