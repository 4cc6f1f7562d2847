/*
 * Base for token stores. Subclasses load, save and delete a token and call the protected notify
 * methods, which fan out to registered listeners.
 */
package com.zalririx.sdk.auth;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TokenStorage<T extends ZalririxAuthorizationToken> {

    /**
     * Duplicates are kept, so a listener added twice is called twice.
     */
    private final List<TokenListener> tokenListeners = Collections.synchronizedList(new ArrayList<>());

    public abstract void saveToken(T token, Instant expiresAt);

    public final void addTokenListener(TokenListener tokenListener) {
        synchronized(tokenListeners) {
            tokenListeners.add(tokenListener);
        }
    }

    public abstract T loadToken();

    public abstract void deleteToken();

    final protected void notifyExpired() {
        for (TokenListener listener : copyListeners()) {
            listener.onTokenExpired();
        }
    }

    final protected void notifyTokenChanged(ZalririxAuthorizationToken token) {
        for (TokenListener listener : copyListeners()) {
            listener.onTokenChanged(token);
        }
    }

    /**
     * Listeners are called on a snapshot taken under the lock. A listener added during a
     * notification causes no ConcurrentModificationException and is first called on the next
     * event.
     */
    private List<TokenListener> copyListeners() {
        synchronized(tokenListeners) {
            return Collections.synchronizedList(new ArrayList<>(tokenListeners));
        }
    }

}
